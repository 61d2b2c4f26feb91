/*
 * Binds an Album to a grid cell: it fills the title and count and has the shared FPImageLoader
 * load the cover, showing the spinner only while that load runs. The size from setupImageSize is
 * used both for the cover's layout and as the loader's target size. The options built once per
 * holder serve every binding. Views are found by id on each bind, and any the layout lacks are
 * skipped.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

/**
 * An album cell (fplib_layout_album_cell): the album's cover (its path), its name and its number
 * of photos.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {
    /**
     * 0 until setupImageSize is called; while either is 0 the cover keeps its layout size.
     */
    protected int width = 0;
    protected int height = 0;
    protected final boolean isMyProjects;
    protected FPDisplayImageOptions options;

    public AlbumViewHolder(View v, boolean isMyProjects) {
        super(v);
        this.isMyProjects = isMyProjects;
        // resetViewBeforeLoading clears a recycled cell's old cover before the new one loads;
        // RGB_565 takes two bytes a pixel instead of four.
        options = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
    }

    public void setupImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void BinderCustomViewHolder(Object item) {
        // Hidden first so a recycled cell drops the spinner of its last binding; the callbacks
        // below show and hide it.
        final ProgressBar spinner = itemView.findViewById(R.id.loading);
        if (spinner != null) {
            spinner.setVisibility(View.INVISIBLE);
        }
        // A null item leaves the texts and cover as they were.
        if (item == null) {
            return;
        }
        // Anything other than an Album throws ClassCastException here.
        Album album = (Album) item;
        TextView albumTitle = itemView.findViewById(R.id.albumTitle);
        TextView albumCount = itemView.findViewById(R.id.albumCount);
        if (albumTitle != null) {
            albumTitle.setText(TextUtils.isEmpty(album.name) ? "" : album.name);
        }
        if (albumCount != null) {
            albumCount.setText(String.valueOf(album.count));
        }
        ImageView cover = itemView.findViewById(R.id.albumCover);
        if (cover != null) {
            cover.setTag(album);
            if (width > 0 && height > 0) {
                // New RelativeLayout params carry no layout rules, so the cover becomes exactly
                // width by height.
                cover.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
            // The thumbnail is preferred and path is used only when thumbPath is null; if both are
            // null, loadImageByPath reports a failure, which hides the spinner.
            loadImageByPath(options, album.thumbPath != null ? album.thumbPath : album.path, cover, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (spinner != null)
                        spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    if (spinner != null)
                        spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (spinner != null)
                        spinner.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A null path is reported to the listener as a failure.
     */
    protected void loadImageByPath(FPDisplayImageOptions options, String path, ImageView imageView, FPImageLoadingListener listener) {
        if (path == null) {
            if (listener != null)
                listener.onLoadingFailed(null, imageView, null);
            return;
        }
        // The loader's target is the holder's size, so a cell set to 300 by 300 asks for a 300 by
        // 300 image.
        FPImageLoader.getInstance().displayImage(path, imageView, new FPImageSize(width, height), options, listener);
    }
}
