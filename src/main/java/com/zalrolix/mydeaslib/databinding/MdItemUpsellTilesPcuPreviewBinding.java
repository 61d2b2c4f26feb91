/*
 * Binds the md_item_upsell_tiles_pcu_preview layout, whose root is a ConstraintLayout, to four
 * required child views. Callers build it with inflate, which inflates the layout and defers to
 * bind, or with bind directly on a view they already have. bind checks every child before the
 * constructor runs, so a layout lacking one of them fails at binding time rather than when the
 * field is first used.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemUpsellTilesPcuPreviewBinding implements ViewBinding {
    /**
     * Returned by getRoot; typed as ConstraintLayout because bind casts the incoming view to that
     * type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemImageOverlay;

    @NonNull
    public final FrameLayout itemPhotoLayout;

    @NonNull
    public final TextView itemTitleDescription;

    @NonNull
    public final ImageView itemTitleImg;

    private MdItemUpsellTilesPcuPreviewBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView itemImageOverlay, @NonNull FrameLayout itemPhotoLayout,
        @NonNull TextView itemTitleDescription, @NonNull ImageView itemTitleImg) {
        this.rootView = rootView;
        this.itemImageOverlay = itemImageOverlay;
        this.itemPhotoLayout = itemPhotoLayout;
        this.itemTitleDescription = itemTitleDescription;
        this.itemTitleImg = itemTitleImg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MdItemUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MdItemUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root; parent only shapes its
        // layout parameters. Attaching happens separately and requires a non-null parent.
        View root = inflater.inflate(R.layout.md_item_upsell_tiles_pcu_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdItemUpsellTilesPcuPreviewBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // The four lookups run in field order, stopping at the first null. If
            // item_photo_layout were absent, id would hold its value when the block breaks, and
            // the two title views would not be searched.
            id = R.id.item_image_overlay;
            ImageView itemImageOverlay = ViewBindings.findChildViewById(rootView, id);
            if (itemImageOverlay == null) {
                break missingId;
            }

            id = R.id.item_photo_layout;
            FrameLayout itemPhotoLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemPhotoLayout == null) {
                break missingId;
            }

            id = R.id.item_title_description;
            TextView itemTitleDescription = ViewBindings.findChildViewById(rootView, id);
            if (itemTitleDescription == null) {
                break missingId;
            }

            id = R.id.item_title_img;
            ImageView itemTitleImg = ViewBindings.findChildViewById(rootView, id);
            if (itemTitleImg == null) {
                break missingId;
            }

            // This is the only path that creates an instance, and it runs only after all four
            // lookups returned a view.
            return new MdItemUpsellTilesPcuPreviewBinding((ConstraintLayout) rootView,
                itemImageOverlay, itemPhotoLayout, itemTitleDescription, itemTitleImg);
        }
        // The message carries the resource name of the first view that was not found; no partial
        // binding is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
