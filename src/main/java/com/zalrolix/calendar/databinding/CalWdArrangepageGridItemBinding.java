/*
 * Binds the cal_wd_arrangepage_grid_item layout, whose root is a CALDragGridItemView, to sixteen
 * typed fields: image views, linear and frame layouts, and AutofitTextViews. inflate creates the
 * tree and calls bind. bind looks each id up in a fixed order and passes all sixteen views plus
 * the root to the private constructor. The first null lookup aborts with a NullPointerException,
 * so a returned binding never holds a null field. Callers reach child views through these fields
 * instead of calling findViewById.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridItemView;

import me.grantland.widget.AutofitTextView;

public final class CalWdArrangepageGridItemBinding implements ViewBinding {
@NonNull
private final CALDragGridItemView rootView;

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

/**
 * The text fields are AutofitTextView, not plain TextView. Changing the widget class in the layout
 * means changing these field types and the matching locals in bind.
 */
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
 * Takes the root first, then the sixteen children in field order. Several neighbours share a type,
 * such as itemText and itemTrashbinText or layoutTip and layoutTrashbin, so a swapped argument in
 * bind would still type-check and silently bind the wrong view.
 */
private CalWdArrangepageGridItemBinding(@NonNull CALDragGridItemView rootView,
    @NonNull ImageView buttonAddordeletepage, @NonNull ImageView designBookWarning,
    @NonNull ImageView imageTrashbin, @NonNull LinearLayout itemPageview,
    @NonNull LinearLayout itemPageviewSpine, @NonNull AutofitTextView itemText,
    @NonNull AutofitTextView itemTrashbinText, @NonNull ImageView ivAddAuthor,
    @NonNull ImageView layoutBg, @NonNull FrameLayout layoutContent, @NonNull FrameLayout layoutTip,
    @NonNull FrameLayout layoutTrashbin, @NonNull LinearLayout llLayoutTip,
    @NonNull LinearLayout spineClickarea, @NonNull AutofitTextView txtTip,
    @NonNull AutofitTextView txtTipChangeorder) {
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

@Override
@NonNull
public CALDragGridItemView getRoot() {
  return rootView;
}

@NonNull
public static CalWdArrangepageGridItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static CalWdArrangepageGridItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with parent but without attaching gives the item that parent's layout params. With
  // attachToParent true, a null parent makes addView throw.
  View root = inflater.inflate(R.layout.cal_wd_arrangepage_grid_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CalWdArrangepageGridItemBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  // Each null check leaves the block with a single break. A full pass returns from inside the
  // block, so the code after it runs only on a missing view.
  missingId: {
    id = R.id.button_addordeletepage;
    // findChildViewById is generic, so assigning its result to ImageView casts it. A view with
    // this id but another class fails with ClassCastException, not the missing-id message.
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

    // Example: if the first five lookups succeed and item_text is absent, id stays at
    // R.id.item_text and the remaining ten lookups are skipped. The message then names item_text
    // even if later views are missing too.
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

    // The root cast runs only after all sixteen lookups succeed. It throws ClassCastException if
    // the layout root is not a CALDragGridItemView.
    return new CalWdArrangepageGridItemBinding((CALDragGridItemView) rootView,
        buttonAddordeletepage, designBookWarning, imageTrashbin, itemPageview, itemPageviewSpine,
        itemText, itemTrashbinText, ivAddAuthor, layoutBg, layoutContent, layoutTip, layoutTrashbin,
        llLayoutTip, spineClickarea, txtTip, txtTipChangeorder);
  }
  // getResourceName gives the qualified name, e.g. "com.zalrolix.calendar:id/txt_tip", which
  // reads better in a crash than the raw int.
  String missingId = rootView.getResources().getResourceName(id);
  // Uses the same exception type as the root-only bindings in this package, which throw
  // NullPointerException for a null root.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
