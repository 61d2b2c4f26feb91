/*
 * Binds one Photo to a RecyclerView cell: sizes the thumbnail, starts its load through
 * FPImageLoader and, when the bitmap arrives, corrects the photo's stored size and shows the
 * selection state both as a border and as a status badge. Subclasses give the image options and
 * the path to display, and setupImageSize gives the cell size. Views and the parent fragment are
 * held through weak references. The ImageView's tag holds the bound Photo so the load callback can
 * ignore results for a cell that has since been rebound. borderImageStatus, written by
 * setSelection, also drives the TalkBack checked state.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.lang.ref.WeakReference;

public abstract class BasePhotoViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {
    private static final String TAG = BasePhotoViewHolder.class.getSimpleName();

    /**
     * Last status passed to setSelection. The accessibility delegate reads it, so TalkBack reports
     * the cell as checked only when it is PAGE_SELECTED.
     */
    public BORDER_IMAGE_STATUS borderImageStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;

    FPDisplayImageOptions options;

    protected int width = 0;

    protected int height = 0;

    /**
     * Weak references do not keep the views or the fragment alive. Every get() on the two view
     * references is used without a null check, so inside BinderCustomViewHolder's body a cleared
     * view reference throws and lands in its catch.
     */
    WeakReference<ImageView> mBorderImageView;
    WeakReference<ImageView> mStatusImageView;
    WeakReference<SelectPhotoMainFragment> parentActivity;

    protected abstract String getDisplayImage(Photo photo);

    protected abstract FPDisplayImageOptions createDiaplayImageOptions();

    FPDisplayImageOptions localOptions;

    public BasePhotoViewHolder(View itemView, SelectPhotoMainFragment parentFragment){
        super(itemView);
        //support for TalkBack
        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The cell is announced as a checkable item whose checked state is read from
                // borderImageStatus at the moment the node info is built.
                info.setCheckable(true);
                info.setChecked(borderImageStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
            }
        });
        parentActivity = new WeakReference<>(parentFragment);
        mBorderImageView = new WeakReference<>((ImageView)itemView.findViewById(R.id.photoThumb));
        mStatusImageView = new WeakReference<>((ImageView)itemView.findViewById(R.id.select_status));
        // The item layout must contain the select_status view; without it this constructor throws.
        mStatusImageView.get().setImageResource(R.drawable.selectphoto_select_status);

        // As in the base adapter, this abstract method runs from the constructor, before subclass
        // fields are initialised.
        options = createDiaplayImageOptions();

        localOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(options.isResetViewBeforeLoading())
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(options.isCacheInMemory())
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(options.getImageScaleType())
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    }

    /**
     * Each status maps to a badge look: PAGE_SELECTED is enabled and selected, OTHER_PAGE_SELECTED
     * is disabled (grey) with its selected flag left as it was, and NONE_SELECTED is enabled and
     * unselected, all three visible. NO_CHANGES leaves the badge alone, and any other status hides
     * it. The stored status is updated in every case, NO_CHANGES included.
     */
    public void setSelection(BORDER_IMAGE_STATUS status){
        this.borderImageStatus = status;
        if (status == BORDER_IMAGE_STATUS.PAGE_SELECTED) {
            mStatusImageView.get().setEnabled(true);
            mStatusImageView.get().setSelected(true);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if (status == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
            mStatusImageView.get().setEnabled(false);//grey
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if (status == BORDER_IMAGE_STATUS.NONE_SELECTED) {
            mStatusImageView.get().setEnabled(true);
            mStatusImageView.get().setSelected(false);
            mStatusImageView.get().setVisibility(View.VISIBLE);
        } else if (status != BORDER_IMAGE_STATUS.NO_CHANGES){
            mStatusImageView.get().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void BinderCustomViewHolder(Object object) {

        // A null item leaves the cell showing whatever it last bound.
        if (object == null) {
            return;
        }

        try {
            // A view that has not been laid out yet measures 0x0, so the first bind normally sets
            // the params. Later binds set them only when the cell size changed.
            if (mBorderImageView.get().getWidth() != width
                    || mBorderImageView.get().getHeight() != height) {

                Log.d(TAG,"BinderCustomViewHolder setLayoutParams: width:" + width + " hieght" + height + " previousWidth:" + mBorderImageView.get().getWidth() + " previousHeight:" + mBorderImageView.get().getHeight());

                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, height);
                mBorderImageView.get().setLayoutParams(l);
            }

            mBorderImageView.get().setTag(object);

            // load image
            BorderImageView customImgView = (BorderImageView)mBorderImageView.get();
            customImgView.reset();
            customImgView.setBackgroundResource(R.color.clr_white_smoke_select_photo);

            // The badge stays hidden until onLoadingComplete knows the selection status.
            mStatusImageView.get().setVisibility(View.INVISIBLE);
            if (FPLib.getInstance().isSelectPhotoV2Mode()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStatusImageView.get().getLayoutParams();
                // V2 mode pins the badge bottom-right; otherwise it goes top-left.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mStatusImageView.get().setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStatusImageView.get().getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                mStatusImageView.get().setLayoutParams(layoutParams);
            }
            if (getDisplayImage((Photo)object)!=null && getDisplayImage((Photo)object).startsWith("dropboxthumbnail:")){
                DropboxThumbnailCacher.sharedController().RemoveTask(getDisplayImage((Photo)object));
            }

            FPSimpleImageLoadingListener imageListener = new FPSimpleImageLoadingListener () {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    ImageView v = (ImageView)view;
                    v.setImageBitmap(null);

                    mStatusImageView.get().setVisibility(View.INVISIBLE);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    Log.d(TAG,imageUri + ":onLoadingFailed so shutdown DropboxThumbnailCacher");
                    ImageView v = (ImageView)view;
                    if (v != null) {
                        v.setImageBitmap(null);
                    }
                    // Stops the loader's task for this view after a failure. When loadImageByPath
                    // reports a null path, view is the cell's ImageView and failReason is null.
                    FPImageLoader.getInstance().cancelDisplayTask(v);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view == null) {
                        return;
                    }

                    Photo p = (Photo)view.getTag();
                    if (p == null){
                        return;
                    }
                    if (imageUri == null || loadedImage == null){
                        return;
                    }

                    // Compares the loaded URI, ignoring case, with the display path for the Photo
                    // now in the tag, so a bitmap that arrives after the cell was rebound is
                    // dropped.
                    if (!imageUri.equalsIgnoreCase(getDisplayImage(p))) {
                        Log.d("PhotoAdapter", "need not show!");
                        return;
                    }

                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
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
                        // Exact cross-multiplication test for a transposed ratio: a stored
                        // 4000x3000 with a 300x400 bitmap gives 4000*300 = 3000*400 = 1,200,000,
                        // so the stored size becomes 3000x4000. Square bitmaps never swap, and
                        // unlike the adapter's 0.05 tolerance a near match does not count.
                        if (!p.isSquare && p.width * bitmapWidth == p.height * bitmapHeight) {
                            int temp = p.width;
                            p.width = p.height;
                            p.height = temp;
                        }
                    }

                    BorderImageView customImgView = (BorderImageView) view;

                    customImgView.setCanSelected(true);
                    // parentActivity may have been collected once the screen is gone; then the
                    // callback stops here.
                    SelectPhotoMainFragment parent = parentActivity.get();
                    if (parent == null) {
                        return;
                    }
                    BORDER_IMAGE_STATUS status = parent.isSelectedPhoto(p);

                    // refreshView is true only when the status differs from the one recorded for
                    // this Photo at its last completed load. It is passed on to the border view's
                    // setSelection.
                    boolean refreshView = false;
                    if (status != p.currentBorderState){
                        refreshView = true;
                    }

                    customImgView.setSelection(status, refreshView, width);
                    setSelection(status);
                    p.currentBorderState = status;
                    // Selected Dropbox photos also have their low-resolution path loaded, with the
                    // same options and no listener, so nothing is displayed from that load.
                    if ((p.from == Source.Dropbox || p.from == Source.DropboxListAll) && BORDER_IMAGE_STATUS.PAGE_SELECTED == status) {
                        cacheLowResImage(options, p.lowResPath, null);
                    }
                }
            };
            // options is passed here, but loadImageByPath replaces it for local paths.
            loadImageByPath(options, getDisplayImage((Photo)object), mBorderImageView.get(), imageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupImageSize(int width, int height){
        this.width = width;
        this.height = height;
    }


    /**
     * A null path is reported to the listener as a failure with a null reason. The method returns
     * before any cancel or clear, so the view keeps its drawable until the listener clears it. Any
     * exception is printed and swallowed.
     */
    protected void loadImageByPath(FPDisplayImageOptions options, String path, final ImageView imageView, final FPImageLoadingListener listener){
        try {
            if (path == null) {
                Log.e(TAG, "loadImageByPath: path == null");
                if (listener != null) {
                    listener.onLoadingFailed(path, imageView, null);
                }
                return;
            }

            FPImageLoader.getInstance().cancelDisplayTask(imageView);

            imageView.clearAnimation();
            imageView.setImageDrawable(null);

            FPImageSize targetSize = new FPImageSize(width, height);
            // Local files get options with disk caching off, EXIF orientation applied and RGB_565
            // bitmaps, while keeping the caller's memory caching, reset flag and scale type. All
            // other paths use the caller's options unchanged.
            boolean isLocal = FileUtil.isLocalPath(path);
            FPDisplayImageOptions localoptions = isLocal ? new FPDisplayImageOptions.Builder()
                    .resetViewBeforeLoading(options.isResetViewBeforeLoading())
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .cacheInMemory(options.isCacheInMemory())
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .imageScaleType(options.getImageScaleType())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FPSimpleBitmapDisplayer())
                    .build()
                    : null;
            FPImageLoader.getInstance().displayImage(path, imageView, targetSize, isLocal ? localoptions : options, listener);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads path into no view, so the result reaches only the listener, which the load callback
     * above passes as null.
     */
    protected void cacheLowResImage(FPDisplayImageOptions options, String path, FPImageLoadingListener listener) {
        FPImageLoader.getInstance().loadImage(path, options, listener);
    }

}
