/*
 * Binds the wd_arrangepage_grid_item layout to typed view references. Both inflate overloads build
 * the view tree from that layout resource and pass its root to bind. bind looks up sixteen child
 * views by id and stores them in final fields. The constructor is private and only bind calls it,
 * so a returned binding always holds every one of those views, with the root typed as
 * DragGridItemView. If any id is absent, bind throws a NullPointerException naming the first
 * missing id instead of returning a partial binding.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragGridItemView;

import me.grantland.widget.AutofitTextView;

/**
 * Implements ViewBinding so callers reach the inflated root through getRoot(). The child
 * references are public final and are set once by the private constructor.
 */
public final class WdArrangepageGridItemBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot. It is typed DragGridItemView because bind casts
     * the root to that class before constructing the binding.
     */
    @NonNull
    private final DragGridItemView rootView;

    /**
     * Each public view field below is non-null once bind returns, because bind throws before
     * construction if any lookup fails. The fields are final, so a binding never points at a
     * different view later.
     */
    @NonNull
    public final ImageView buttonAddordeletepage;

    @NonNull
    public final ImageView designBookWarning;

    @NonNull
    public final ImageView imageTrashbin;

    @NonNull
    public final LinearLayout itemPageview;

    @NonNull
    public final LinearLayout itemPageviewSpine;

    @NonNull
    public final AutofitTextView itemText;

    @NonNull
    public final AutofitTextView itemTrashbinText;

    @NonNull
    public final ImageView ivAddAuthor;

    @NonNull
    public final ImageView layoutBg;

    @NonNull
    public final FrameLayout layoutContent;

    @NonNull
    public final FrameLayout layoutTip;

    @NonNull
    public final FrameLayout layoutTrashbin;

    @NonNull
    public final LinearLayout llLayoutTip;

    @NonNull
    public final LinearLayout spineClickarea;

    @NonNull
    public final AutofitTextView txtTip;

    @NonNull
    public final AutofitTextView txtTipChangeorder;

    /**
     * Stores its arguments without checking them and relies on bind to have rejected absent views
     * first.
     */
    private WdArrangepageGridItemBinding(@NonNull DragGridItemView rootView,
            @NonNull ImageView buttonAddordeletepage, @NonNull ImageView designBookWarning,
            @NonNull ImageView imageTrashbin, @NonNull LinearLayout itemPageview,
            @NonNull LinearLayout itemPageviewSpine, @NonNull AutofitTextView itemText,
            @NonNull AutofitTextView itemTrashbinText, @NonNull ImageView ivAddAuthor,
            @NonNull ImageView layoutBg, @NonNull FrameLayout layoutContent,
            @NonNull FrameLayout layoutTip, @NonNull FrameLayout layoutTrashbin,
            @NonNull LinearLayout llLayoutTip, @NonNull LinearLayout spineClickarea,
            @NonNull AutofitTextView txtTip, @NonNull AutofitTextView txtTipChangeorder) {
        this.rootView = rootView;
        this.buttonAddordeletepage = buttonAddordeletepage;
        this.designBookWarning = designBookWarning;
        this.imageTrashbin = imageTrashbin;
        this.itemPageview = itemPageview;
        this.itemPageviewSpine = itemPageviewSpine;
        this.itemText = itemText;
        this.itemTrashbinText = itemTrashbinText;
        this.ivAddAuthor = ivAddAuthor;
        this.layoutBg = layoutBg;
        this.layoutContent = layoutContent;
        this.layoutTip = layoutTip;
        this.layoutTrashbin = layoutTrashbin;
        this.llLayoutTip = llLayoutTip;
        this.spineClickarea = spineClickarea;
        this.txtTip = txtTip;
        this.txtTipChangeorder = txtTipChangeorder;
    }

    /**
     * Returns the view that was handed to bind. The covariant DragGridItemView return type spares
     * callers a cast.
     */
    @Override
    @NonNull
    public DragGridItemView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container; use the
     * three-argument form when a parent is known.
     */
    @NonNull
    public static WdArrangepageGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WdArrangepageGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for parent,
        // while attaching is left to the explicit addView below. The inflater therefore returns
        // the layout's own root rather than parent, and bind needs that root.
        View root = inflater.inflate(R.layout.wd_arrangepage_grid_item, parent, false);
        // attachToParent true requires a non-null parent; with null, addView is invoked on null
        // and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WdArrangepageGridItemBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block and reassigned before each lookup. After a
        // break it still holds the id that failed, which the code after the block turns into a
        // name.
        int id;
        // Lookups run in a fixed order and stop at the first miss. For example, if both item_text
        // and txt_tip were absent, only item_text would be reported.
        missingId: {
            id = R.id.button_addordeletepage;
            // findChildViewById is generic and its result is assigned to ImageView. A view with
            // this id but of another class therefore throws ClassCastException here instead of
            // taking the missing-id path.
            ImageView buttonAddordeletepage = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddordeletepage == null) {
                break missingId;
            }

            id = R.id.design_book_warning;
            ImageView designBookWarning = ViewBindings.findChildViewById(rootView, id);
            if (designBookWarning == null) {
                break missingId;
            }

            id = R.id.image_trashbin;
            ImageView imageTrashbin = ViewBindings.findChildViewById(rootView, id);
            if (imageTrashbin == null) {
                break missingId;
            }

            id = R.id.item_pageview;
            LinearLayout itemPageview = ViewBindings.findChildViewById(rootView, id);
            if (itemPageview == null) {
                break missingId;
            }

            id = R.id.item_pageview_spine;
            LinearLayout itemPageviewSpine = ViewBindings.findChildViewById(rootView, id);
            if (itemPageviewSpine == null) {
                break missingId;
            }

            id = R.id.item_text;
            AutofitTextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            id = R.id.item_trashbin_text;
            AutofitTextView itemTrashbinText = ViewBindings.findChildViewById(rootView, id);
            if (itemTrashbinText == null) {
                break missingId;
            }

            id = R.id.ivAddAuthor;
            ImageView ivAddAuthor = ViewBindings.findChildViewById(rootView, id);
            if (ivAddAuthor == null) {
                break missingId;
            }

            id = R.id.layout_bg;
            ImageView layoutBg = ViewBindings.findChildViewById(rootView, id);
            if (layoutBg == null) {
                break missingId;
            }

            id = R.id.layout_content;
            FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_tip;
            FrameLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
            if (layoutTip == null) {
                break missingId;
            }

            id = R.id.layout_trashbin;
            FrameLayout layoutTrashbin = ViewBindings.findChildViewById(rootView, id);
            if (layoutTrashbin == null) {
                break missingId;
            }

            id = R.id.llLayoutTip;
            LinearLayout llLayoutTip = ViewBindings.findChildViewById(rootView, id);
            if (llLayoutTip == null) {
                break missingId;
            }

            id = R.id.spine_clickarea;
            LinearLayout spineClickarea = ViewBindings.findChildViewById(rootView, id);
            if (spineClickarea == null) {
                break missingId;
            }

            id = R.id.txt_tip;
            AutofitTextView txtTip = ViewBindings.findChildViewById(rootView, id);
            if (txtTip == null) {
                break missingId;
            }

            id = R.id.txt_tip_changeorder;
            AutofitTextView txtTipChangeorder = ViewBindings.findChildViewById(rootView, id);
            if (txtTipChangeorder == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a DragGridItemView. Any other root class
            // throws ClassCastException, and only after all sixteen lookups have succeeded.
            return new WdArrangepageGridItemBinding((DragGridItemView) rootView, buttonAddordeletepage,
                    designBookWarning, imageTrashbin, itemPageview, itemPageviewSpine, itemText,
                    itemTrashbinText, ivAddAuthor, layoutBg, layoutContent, layoutTip, layoutTrashbin,
                    llLayoutTip, spineClickarea, txtTip, txtTipChangeorder);
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "com.zalrolix.wrenda:id/item_text" when item_text is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here keeps bind's @NonNull result: callers get a complete binding or this
        // exception, never null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
