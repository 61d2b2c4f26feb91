/*
 * Binds the views of the template-preview fragment layout to typed final fields, using the same
 * DeskRootView root type as the template pager binding. bind looks up six required children by id
 * and calls the private constructor only after all of them are found, so no field is ever null.
 * inflate is the usual entry point and ends in bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class FragmentTemplatePreviewBinding implements ViewBinding {
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final FrameLayout containerCardview;

  @NonNull
  public final LinearLayout containerTipText;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tipTxt1;

  @NonNull
  public final TextView tipTxt2;

  /**
   * Private; only bind calls it, once every view has passed its null check.
   */
  private FragmentTemplatePreviewBinding(@NonNull DeskRootView rootView,
      @NonNull FrameLayout containerCardview, @NonNull LinearLayout containerTipText,
      @NonNull FrameLayout layoutContainer, @NonNull ProgressBar loading,
      @NonNull TextView tipTxt1, @NonNull TextView tipTxt2) {
    this.rootView = rootView;
    this.containerCardview = containerCardview;
    this.containerTipText = containerTipText;
    this.layoutContainer = layoutContainer;
    this.loading = loading;
    this.tipTxt1 = tipTxt1;
    this.tipTxt2 = tipTxt2;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. Attaching is done by the explicit
    // addView, which fails with a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_template_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a DeskRootView, or the cast at construction throws ClassCastException, but
   * only after all six children were found.
   */
  @NonNull
  public static FragmentTemplatePreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and throws.
    int id;
    // If both tip_txt1 and tip_txt2 are absent, the break comes at tip_txt1, so tip_txt2 is never
    // searched or reported.
    missingId: {
      id = R.id.container_cardview;
      FrameLayout containerCardview = ViewBindings.findChildViewById(rootView, id);
      if (containerCardview == null) {
        break missingId;
      }

      id = R.id.container_tip_text;
      LinearLayout containerTipText = ViewBindings.findChildViewById(rootView, id);
      if (containerTipText == null) {
        break missingId;
      }

      id = R.id.layout_container;
      FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tip_txt1;
      TextView tipTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (tipTxt1 == null) {
        break missingId;
      }

      id = R.id.tip_txt2;
      TextView tipTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (tipTxt2 == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded.
      return new FragmentTemplatePreviewBinding((DeskRootView) rootView, containerCardview,
          containerTipText, layoutContainer, loading, tipTxt1, tipTxt2);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
