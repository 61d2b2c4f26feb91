/*
 * List adapter for a drive listing that mixes photos and folders. getView picks a photo cell or a
 * folder cell from the item's class name and reuses a recycled view only when its String tag names
 * the same kind. Photo cells load thumbnails asynchronously through FPImageLoader. When a load
 * finishes, the listener checks that the view is still bound to the same photo, corrects the
 * photo's stored width and height, and applies the selection state that the fragment reports.
 * Folder cells show a static folder icon and the folder's name.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

public class DrivePhotoAdapter extends OnlinePhotoAdapter {

    public DrivePhotoAdapter(SelectPhotoMainFragment frag) {
        super(frag);
    }

    /**
     * Any item whose runtime class name ends in "Photo" gets a photo cell; every other item, such
     * as an Album, gets a folder cell.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Photo curData = getItem(position);
        // Compares the fully qualified class name, so a Photo subclass whose name does not end in
        // "Photo" is treated as a folder.
        if (curData.getClass().getName().endsWith("Photo")) {
            return getPhotoView(position, convertView, parent);
        }
        else {
            return getAlbumView(position, convertView, parent);
        }
    }

    private View getPhotoView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is "photo"; otherwise a fresh photo cell is
        // inflated and tagged, so photo and folder layouts never get mixed.
        if (convertView == null || (convertView != null && ((String)convertView.getTag()).compareToIgnoreCase("photo") != 0)) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fplib_layout_photo_cell, parent,
                    false);
            // Gives each new cell the grid's cell size so that the two-way grid lays out uniform
            // tiles.
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(width, height));
            convertView.setTag("photo");
        }
        //get loading view
        final ProgressBar spinner = convertView.findViewById(R.id.loading);
        if(spinner != null){
            spinner.setVisibility(ProgressBar.VISIBLE);
        }
        //get the impage view
        final ImageView vwImg = convertView.findViewById(R.id.photoThumb);
        if(vwImg != null) {
            vwImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            // The Photo in the tag is what the load listener later compares against the finished
            // URI. The BorderImageView is reset before loading so that a recycled cell drops the
            // previous photo's selection border.
            vwImg.setTag(getItem(position));
            ((BorderImageView)vwImg).reset();
            //load image
            FPImageLoader.getInstance().displayImage(getDisplayImage(getItem(position)), vwImg, options, new FPSimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if(spinner != null){
                        spinner.setVisibility(ProgressBar.VISIBLE);
                    }
                    ImageView comleteImage = (ImageView)view;
                    // Clears the old bitmap so a recycled cell does not show the previous photo
                    // while the new one loads.
                    comleteImage.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    if(spinner != null){
                        spinner.setVisibility(ProgressBar.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(spinner != null){
                        spinner.setVisibility(ProgressBar.GONE);
                    }
                    //check the view tag//it will happen when showing one image at the first page and switch to next page quickly
                    Photo currentphoto = ((Photo)view.getTag());
                    // When the cell has no photo or the load has no URI, nothing can be matched,
                    // so the result is dropped.
                    if(currentphoto == null || imageUri == null){
                        return;
                    }
                    // When the cell was rebound during the load, the URI differs from the current
                    // photo's display image, and the stale bitmap's size and selection must not be
                    // applied.
                    if(!imageUri.equalsIgnoreCase(getDisplayImage(currentphoto))){
                        Log.d("PhotoAdapter", "need not show!");
                        return;
                    }
                    // Records whether the thumbnail is square, judged from the loaded bitmap
                    // rather than from the stored size.
                    currentphoto.isSquare = (loadedImage.getWidth() == loadedImage.getHeight());
                    // width and height are ints, so this holds only when both are at least 2,
                    // meaning real dimensions are known.
                    if (currentphoto.width >= 1.5 && currentphoto.height >= 1.5) {
                        // Swaps the stored dimensions when their ratio is within 0.05 of the
                        // inverse of the thumbnail's ratio. For example, stored 4000x3000 (1.333)
                        // with a 300x400 thumbnail (0.75, inverse 1.333) becomes 3000x4000,
                        // matching the rotated image.
                        if (Math.abs((float)currentphoto.width / currentphoto.height - (1 / ((float) loadedImage.getWidth() / loadedImage.getHeight()))) < 0.05f) {
                            int temp = currentphoto.width;
                            currentphoto.width = currentphoto.height;
                            currentphoto.height = temp;
                        }
                    } else {
                        // No dimension info, use the loaded image's dimension
                        currentphoto.width = loadedImage.getWidth();
                        // With no usable stored size, the thumbnail's own width and height are
                        // recorded instead.
                        currentphoto.height = loadedImage.getHeight();
                    }

                    BorderImageView budItem = (BorderImageView)view;
                    BasePhotoViewHolder basePhotoViewHolder = (BasePhotoViewHolder)view.getParent();
                    budItem.setCanSelected(true);
                    // Selection is applied only after a matching load, with setCanSelected(true)
                    // first, so a cell cannot show as selectable before its image is present.
                    BorderImageView.BORDER_IMAGE_STATUS newStatus = parentActivity.isSelectedPhoto(currentphoto);
                    budItem.setSelection(newStatus, false, width);
                    basePhotoViewHolder.setSelection(newStatus);
                }
            });
        }
        return convertView;
    }

    /**
     * Builds a folder cell, inflating a new one unless the recycled view is tagged "album". The
     * count is written but kept invisible, and the cover is always the folder icon.
     */
    private View getAlbumView(final int position, View convertView, ViewGroup parent) {
        // Album
        Album curData = (Album) getItem(position);
        if (convertView == null || (convertView != null && ((String)convertView.getTag()).compareToIgnoreCase("album") != 0)) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fplib_layout_album_cell, parent,
                    false);
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(width, height));
            convertView.setTag("album");
        }

        ProgressBar spinner = convertView.findViewById(R.id.loading);
        if(spinner != null){
            spinner.setVisibility(ProgressBar.INVISIBLE);
        }

        View textLayout = convertView.findViewById(R.id.text_layout);
        if (textLayout != null) {
            TextView albumTitle = (TextView) textLayout.findViewById(R.id.albumTitle);
            TextView albumCount = (TextView)convertView.findViewById(R.id.albumCount);

            if(albumCount != null) {
                albumCount.setText(String.valueOf(curData.count));
                // INVISIBLE rather than GONE keeps the count's space in the layout even though it
                // is not shown.
                albumCount.setVisibility(View.INVISIBLE);
            }
            if (albumTitle != null) {
                // Shows the text after the last slash, so "a/b/Trip" becomes "Trip"; a name
                // without a slash is shown whole.
                albumTitle.setText(curData.name.lastIndexOf("/") != -1?curData.name.substring(curData.name.lastIndexOf("/")+1, curData.name.length()):curData.name);
            }
        }

        //get view to bind
        ImageView vwImg = convertView.findViewById(R.id.albumCover);
        if (vwImg != null) {
            vwImg.setTag(curData);
            vwImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            vwImg.setImageResource(R.drawable.folder);
        }
        return convertView;
    }

}
