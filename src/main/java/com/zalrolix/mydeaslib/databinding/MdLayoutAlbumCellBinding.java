/*
 * Binds the md_layout_album_cell layout: a LinearLayout root and six required children. Both
 * inflate overloads create the view tree and call bind, and bind resolves the children one by one,
 * in the order they are declared, before the private constructor stores them. Some field names
 * keep the layout's camelCase ids unchanged, such as albumCount, while others come from
 * underscored ids, such as text_layout becoming textLayout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdLayoutAlbumCellBinding implements ViewBinding {
    /**
     * The view bind was called with, cast to LinearLayout; also the view returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView albumCount;

    @NonNull
    public final ImageView albumCover;

    @NonNull
    public final TextView albumTitle;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final LinearLayout textLayout;

    @NonNull
    public final TextView tvNewPhotoCount;

    private MdLayoutAlbumCellBinding(@NonNull LinearLayout rootView,
        @NonNull TextView albumCount, @NonNull ImageView albumCover, @NonNull TextView albumTitle,
        @NonNull ProgressBar loading, @NonNull LinearLayout textLayout,
        @NonNull TextView tvNewPhotoCount) {
        this.rootView = rootView;
        this.albumCount = albumCount;
        this.albumCover = albumCover;
        this.albumTitle = albumTitle;
        this.loading = loading;
        this.textLayout = textLayout;
        this.tvNewPhotoCount = tvNewPhotoCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MdLayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MdLayoutAlbumCellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to compute layout parameters for the new root, which is then
        // added by hand when attachToParent is true. That case needs a non-null parent.
        View root = inflater.inflate(R.layout.md_layout_album_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdLayoutAlbumCellBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // Six lookups follow, each storing its id first so that a break leaves id pointing at
            // the view that was missing. A layout without tvNewPhotoCount passes the first five
            // checks and fails on the last.
            id = R.id.albumCount;
            TextView albumCount = ViewBindings.findChildViewById(rootView, id);
            if (albumCount == null) {
                break missingId;
            }

            id = R.id.albumCover;
            ImageView albumCover = ViewBindings.findChildViewById(rootView, id);
            if (albumCover == null) {
                break missingId;
            }

            id = R.id.albumTitle;
            TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
            if (albumTitle == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.text_layout;
            LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            // Last check; only after it passes can the constructor run with all six views.
            id = R.id.tvNewPhotoCount;
            TextView tvNewPhotoCount = ViewBindings.findChildViewById(rootView, id);
            if (tvNewPhotoCount == null) {
                break missingId;
            }

            // The root cast assumes a LinearLayout; a different root type throws
            // ClassCastException before the constructor is reached.
            return new MdLayoutAlbumCellBinding((LinearLayout) rootView, albumCount, albumCover,
                albumTitle, loading, textLayout, tvNewPhotoCount);
        }
        // Turns the failing id into its resource name and throws; binding is all or nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
