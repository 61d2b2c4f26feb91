/*
 * Fills a grid of fixed-size photo cells from a list of Photo items, loading each thumbnail
 * through FPImageLoader and drawing its selection border once the bitmap arrives. Subclasses
 * supply the image options and the path to display for each Photo, and setupImageSize gives the
 * cell size used by getView, loadImageByPath and the border. Each cell's ImageView carries its
 * Photo as tag, so the load callback can tell whether the cell was rebound to another photo while
 * loading and then drop the result.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

public abstract class BasePhotoAdapter extends ArrayAdapter<Photo>{

    /**
     * Stays null when the adapter is built from a plain Context; then every loaded cell is drawn
     * as not selected.
     */
    SelectPhotoMainFragment parentActivity = null;

    FPDisplayImageOptions options;

    protected int width = 0;

    protected int height = 0;

    protected boolean enableSelect = true;


    /**
     * The -1 text view id is never used because getView builds every row itself.
     * createDiaplayImageOptions runs inside this constructor, before subclass field initialisers,
     * so overrides must not rely on their own fields.
     */
    public BasePhotoAdapter(Context context){
        super(context, R.layout.fplib_layout_photo_cell, -1);
        parentActivity = null;

        options = createDiaplayImageOptions();
    }

    public BasePhotoAdapter(SelectPhotoMainFragment context){
        super(context.getActivity(), R.layout.fplib_layout_photo_cell, -1);
        parentActivity = context;

        options = createDiaplayImageOptions();
    }

    /**
     * Call before rows are created: width and height start at 0, and they size each new row, its
     * ImageView and the load target.
     */
    public void setupImageSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    protected abstract FPDisplayImageOptions createDiaplayImageOptions();

    protected abstract String getDisplayImage(Photo photo);

    public void enableSelect(boolean enableSelect){
        this.enableSelect = enableSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Row layout params are set only for newly inflated rows, so recycled rows keep the size
        // they were made with. The thumbnail below is resized on every call.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fplib_layout_photo_cell, parent, false);

            TwoWayAbsListView.LayoutParams layoutParams = new TwoWayAbsListView.LayoutParams(width, height);
            rowView.setLayoutParams(layoutParams);
        }

        final ImageView view = (ImageView) rowView.findViewById(R.id.photoThumb);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(l);
        // onLoadingComplete reads this tag back to check that the cell still shows the photo whose
        // image just loaded.
        view.setTag(getItem(position));

        final ProgressBar loading_bar = (ProgressBar)rowView.findViewById(R.id.loading);

        // load image
        ((BorderImageView)view).reset();

        FPSimpleImageLoadingListener imageListener = new FPSimpleImageLoadingListener () {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (loading_bar != null) {
                    loading_bar.setVisibility(View.VISIBLE);
                }

                ImageView v = (ImageView)view;
                v.setImageBitmap(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                if (loading_bar != null) {
                    loading_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loading_bar != null) {
                    loading_bar.setVisibility(View.GONE);
                }
                Photo p = (Photo)view.getTag();
                if (p == null){
                    return;
                }
                if (imageUri == null || loadedImage == null){
                    return;
                }

                // A recycled cell may now show another photo, so a loaded URI that differs,
                // ignoring case, from the cell's current display path is dropped.
                if (!imageUri.equalsIgnoreCase(getDisplayImage(p))) {
                    Log.d("PhotoAdapter", "need not show!");
                    return;
                }

                if (loadedImage.getHeight() == loadedImage.getWidth()){
                    p.isSquare = true;
                }else{
                    p.isSquare = false;
                }


                // Take the bitmap size if none is known; swap the stored size
                // when the loaded bitmap has the transposed aspect ratio.
                if (p.width<1.5 || p.height<1.5){
                    p.width = loadedImage.getWidth();
                    p.height = loadedImage.getHeight();
                }else {
                    // The two ratios are the stored width/height and the bitmap's height/width.
                    // For a stored 4000x3000 and a 300x400 bitmap both are 1.333 and the gap is
                    // under 0.05, so the stored size becomes 3000x4000.
                    float rYHeighthRatio1 = (float)p.width/p.height;
                    float rYHeighthRatio2 = 1.0f/((float) loadedImage.getWidth()/loadedImage.getHeight());
                    float rYHWRatio = Math.abs(rYHeighthRatio1-rYHeighthRatio2);

                    if(rYHWRatio<0.05f){
                        int temp = p.width;
                        p.width = p.height;
                        p.height = temp;
                    }

                }


                BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
                if (parentActivity != null) {
                    status = parentActivity.isSelectedPhoto(p);
                }
                BorderImageView customImgView = (BorderImageView) view;


                // With selection off, or with no parent fragment, the border always shows
                // NONE_SELECTED. With it on, any status other than PAGE_SELECTED, such as
                // OTHER_PAGE_SELECTED, is also drawn as NONE_SELECTED.
                if (enableSelect) {
                    customImgView.setCanSelected(true);
                    if (status == BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                        customImgView.setSelection(BORDER_IMAGE_STATUS.PAGE_SELECTED, false, width);
                    } else {
                        customImgView.setSelection(BORDER_IMAGE_STATUS.NONE_SELECTED, false, width);
                    }
                }else{
                    customImgView.setCanSelected(false);
                    customImgView.setSelection(BORDER_IMAGE_STATUS.NONE_SELECTED, false, width);
                }
            }
        };
        loadImageByPath(options, getDisplayImage(getItem(position)), view, imageListener);

        return rowView;
    }

    protected void loadImageByPath(FPDisplayImageOptions options, String path, final ImageView imageView, final FPImageLoadingListener listener){
        // Cancelling the view's earlier task first keeps a recycled row from receiving the
        // previous photo's bitmap. Clearing the drawable removes the old thumbnail until the new
        // one arrives, and the bitmap is requested at the cell size.
        FPImageLoader.getInstance().cancelDisplayTask(imageView);

        imageView.clearAnimation();
        imageView.setImageDrawable(null);

        FPImageSize targetSize = new FPImageSize(width, height);
        FPImageLoader.getInstance().displayImage(path, imageView, targetSize, options, listener);

    }

}
