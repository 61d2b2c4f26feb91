/*
 * Binds the md_layout_bottom_sheet_dialog layout: a ConstraintLayout root and ten required
 * children, among them four Guideline views and a Space. Field names follow the layout ids with
 * underscores removed, so Guideline_0_horizontal becomes Guideline0Horizontal and ImageView_close
 * becomes ImageViewClose, which is why several fields start with a capital letter. inflate builds
 * the tree and defers to bind. bind looks up every child by id in a fixed order and throws on the
 * first one absent, so an instance exists only when all ten were found. The object only holds
 * references and runs no logic of its own.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdLayoutBottomSheetDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four Guideline fields are bound and checked like any other child; a layout that drops
     * one of them fails in bind even if nothing else refers to it.
     */
    @NonNull
    public final Guideline Guideline0Horizontal;

    @NonNull
    public final Guideline Guideline0Vertical;

    @NonNull
    public final Guideline Guideline1Horizontal;

    @NonNull
    public final Guideline Guideline1Vertical;

    @NonNull
    public final AppCompatImageView ImageViewClose;

    @NonNull
    public final AppCompatImageView ImageViewDone;

    @NonNull
    public final LinearLayout LinearLayoutContent;

    @NonNull
    public final TextView TextViewDescription;

    @NonNull
    public final TextView TextViewTitle;

    /**
     * A Space view, required by bind in the same way as the visible children.
     */
    @NonNull
    public final Space seperateOnText;

    private MdLayoutBottomSheetDialogBinding(@NonNull ConstraintLayout rootView,
        @NonNull Guideline Guideline0Horizontal, @NonNull Guideline Guideline0Vertical,
        @NonNull Guideline Guideline1Horizontal, @NonNull Guideline Guideline1Vertical,
        @NonNull AppCompatImageView ImageViewClose, @NonNull AppCompatImageView ImageViewDone,
        @NonNull LinearLayout LinearLayoutContent, @NonNull TextView TextViewDescription,
        @NonNull TextView TextViewTitle, @NonNull Space seperateOnText) {
        this.rootView = rootView;
        this.Guideline0Horizontal = Guideline0Horizontal;
        this.Guideline0Vertical = Guideline0Vertical;
        this.Guideline1Horizontal = Guideline1Horizontal;
        this.Guideline1Vertical = Guideline1Vertical;
        this.ImageViewClose = ImageViewClose;
        this.ImageViewDone = ImageViewDone;
        this.LinearLayoutContent = LinearLayoutContent;
        this.TextViewDescription = TextViewDescription;
        this.TextViewTitle = TextViewTitle;
        this.seperateOnText = seperateOnText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MdLayoutBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MdLayoutBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the dialog root itself, which bind
        // needs. Attaching is then done with addView, so attachToParent true with a null parent
        // fails there.
        View root = inflater.inflate(R.layout.md_layout_bottom_sheet_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdLayoutBottomSheetDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // Ten lookups follow in declaration order, guidelines first, then the close and done
            // images, the content layout, the two texts and the Space. Each stores id before
            // searching, so a break leaves id on the first view missing. If only TextView_title
            // were absent, the first eight checks pass and the error names TextView_title.
            id = R.id.Guideline_0_horizontal;
            Guideline Guideline0Horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline0Horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_0_vertical;
            Guideline Guideline0Vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline0Vertical == null) {
                break missingId;
            }

            id = R.id.Guideline_1_horizontal;
            Guideline Guideline1Horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline1Horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_1_vertical;
            Guideline Guideline1Vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline1Vertical == null) {
                break missingId;
            }

            id = R.id.ImageView_close;
            AppCompatImageView ImageViewClose = ViewBindings.findChildViewById(rootView, id);
            if (ImageViewClose == null) {
                break missingId;
            }

            id = R.id.ImageView_done;
            AppCompatImageView ImageViewDone = ViewBindings.findChildViewById(rootView, id);
            if (ImageViewDone == null) {
                break missingId;
            }

            id = R.id.LinearLayout_content;
            LinearLayout LinearLayoutContent = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutContent == null) {
                break missingId;
            }

            id = R.id.TextView_description;
            TextView TextViewDescription = ViewBindings.findChildViewById(rootView, id);
            if (TextViewDescription == null) {
                break missingId;
            }

            id = R.id.TextView_title;
            TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (TextViewTitle == null) {
                break missingId;
            }

            // Final lookup; once it succeeds every required child is known to be non-null.
            id = R.id.seperate_on_text;
            Space seperateOnText = ViewBindings.findChildViewById(rootView, id);
            if (seperateOnText == null) {
                break missingId;
            }

            // The root cast expects a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new MdLayoutBottomSheetDialogBinding((ConstraintLayout) rootView,
                Guideline0Horizontal, Guideline0Vertical, Guideline1Horizontal,
                Guideline1Vertical, ImageViewClose, ImageViewDone, LinearLayoutContent,
                TextViewDescription, TextViewTitle, seperateOnText);
        }
        // Reached only by a break, so id is the first id whose view was not found. Its resource
        // name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
