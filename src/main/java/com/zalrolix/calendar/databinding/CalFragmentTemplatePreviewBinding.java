/*
 * Binds the views of the cal_fragment_template_preview layout, whose root is a CALDeskRootView, to
 * six typed final fields. inflate inflates the layout and passes its root to bind. bind looks up
 * each id in a fixed order and returns the binding only when all six are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalFragmentTemplatePreviewBinding implements ViewBinding {
  /**
   * Returned by getRoot as a CALDeskRootView, and set from the root passed to bind rather than
   * from an id lookup.
   */
  @NonNull
  private final CALDeskRootView rootView;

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
   * Private so that every instance comes from bind with all views present. containerCardview and
   * layoutContainer are both FrameLayout, and tipTxt1 and tipTxt2 are both TextView, so swapping
   * arguments would compile and bind the wrong views.
   */
  private CalFragmentTemplatePreviewBinding(@NonNull CALDeskRootView rootView,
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
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalFragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching is done below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.cal_fragment_template_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentTemplatePreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before every lookup, so after a break it names the view that was null. For
    // example, if only tip_txt2 is absent, the five earlier lookups succeed and the message names
    // tip_txt2.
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

      // The root is cast only after all six lookups have succeeded, so a root of the wrong class
      // is reported as a ClassCastException, not a missing view.
      return new CalFragmentTemplatePreviewBinding((CALDeskRootView) rootView, containerCardview,
          containerTipText, layoutContainer, loading, tipTxt1, tipTxt2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
