/*
 * Binds the cal_wd_photobook_fragment layout, rooted in a CALDeskRootView, to eighteen required
 * views held in public final fields. Both inflate overloads inflate the layout detached,
 * optionally add it to the given parent, and pass it to bind. bind resolves each view by id in
 * alphabetical id order, so left and right counterparts are mixed in with the other views rather
 * than grouped by side. The first absent id ends the search with a NullPointerException naming it,
 * and only a complete set reaches the private constructor.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.views.TextCapWordsButton;

public final class CalWdPhotobookFragmentBinding implements ViewBinding {
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final ImageView bgPageLeft;

  @NonNull
  public final ImageView bgPageRight;

  @NonNull
  public final TextCapWordsButton buttonLeft;

  @NonNull
  public final TextCapWordsButton buttonMagnifer;

  @NonNull
  public final TextCapWordsButton buttonRight;

  @NonNull
  public final ImageView coverBg;

  @NonNull
  public final CALCurlView curl;

  @NonNull
  public final LinearLayout layerBlank;

  @NonNull
  public final RelativeLayout layerButtons;

  @NonNull
  public final LinearLayout layerMagnifer;

  @NonNull
  public final LinearLayout layerRealView;

  @NonNull
  public final LinearLayout layoutSpine;

  @NonNull
  public final ImageView leftWarning;

  @NonNull
  public final LinearLayout pageLeft;

  @NonNull
  public final LinearLayout pageRight;

  @NonNull
  public final ImageView rightWarning;

  @NonNull
  public final TextView txtPageLeft;

  @NonNull
  public final TextView txtPageRight;

  private CalWdPhotobookFragmentBinding(@NonNull CALDeskRootView rootView,
      @NonNull ImageView bgPageLeft, @NonNull ImageView bgPageRight,
      @NonNull TextCapWordsButton buttonLeft, @NonNull TextCapWordsButton buttonMagnifer,
      @NonNull TextCapWordsButton buttonRight, @NonNull ImageView coverBg, @NonNull CALCurlView curl,
      @NonNull LinearLayout layerBlank, @NonNull RelativeLayout layerButtons,
      @NonNull LinearLayout layerMagnifer, @NonNull LinearLayout layerRealView,
      @NonNull LinearLayout layoutSpine, @NonNull ImageView leftWarning,
      @NonNull LinearLayout pageLeft, @NonNull LinearLayout pageRight,
      @NonNull ImageView rightWarning, @NonNull TextView txtPageLeft, @NonNull TextView txtPageRight) {
    this.rootView = rootView;
    this.bgPageLeft = bgPageLeft;
    this.bgPageRight = bgPageRight;
    this.buttonLeft = buttonLeft;
    this.buttonMagnifer = buttonMagnifer;
    this.buttonRight = buttonRight;
    this.coverBg = coverBg;
    this.curl = curl;
    this.layerBlank = layerBlank;
    this.layerButtons = layerButtons;
    this.layerMagnifer = layerMagnifer;
    this.layerRealView = layerRealView;
    this.layoutSpine = layoutSpine;
    this.leftWarning = leftWarning;
    this.pageLeft = pageLeft;
    this.pageRight = pageRight;
    this.rightWarning = rightWarning;
    this.txtPageLeft = txtPageLeft;
    this.txtPageRight = txtPageRight;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdPhotobookFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the view is inflated without layout params from a
    // container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdPhotobookFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, because inflate would otherwise
    // return the parent rather than the new root. The parent is still passed so that its layout
    // params apply to the root. addView then attaches it, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.cal_wd_photobook_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdPhotobookFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Leaving this labeled block by break skips the constructor and falls through to the error
    // report; the only normal exit is the return at its end. Lookups after the first missing view
    // never run.
    missingId: {
      id = R.id.bg_page_left;
      ImageView bgPageLeft = ViewBindings.findChildViewById(rootView, id);
      if (bgPageLeft == null) {
        break missingId;
      }

      id = R.id.bg_page_right;
      ImageView bgPageRight = ViewBindings.findChildViewById(rootView, id);
      if (bgPageRight == null) {
        break missingId;
      }

      id = R.id.button_left;
      TextCapWordsButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_magnifer;
      TextCapWordsButton buttonMagnifer = ViewBindings.findChildViewById(rootView, id);
      if (buttonMagnifer == null) {
        break missingId;
      }

      id = R.id.button_right;
      TextCapWordsButton buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.cover_bg;
      ImageView coverBg = ViewBindings.findChildViewById(rootView, id);
      if (coverBg == null) {
        break missingId;
      }

      id = R.id.curl;
      // findChildViewById is generic, so if a view with this id exists but is not a CALCurlView,
      // the assignment throws ClassCastException instead of reaching the null check. The same
      // holds for every typed lookup in this method.
      CALCurlView curl = ViewBindings.findChildViewById(rootView, id);
      if (curl == null) {
        break missingId;
      }

      id = R.id.layer_blank;
      LinearLayout layerBlank = ViewBindings.findChildViewById(rootView, id);
      if (layerBlank == null) {
        break missingId;
      }

      id = R.id.layer_buttons;
      RelativeLayout layerButtons = ViewBindings.findChildViewById(rootView, id);
      if (layerButtons == null) {
        break missingId;
      }

      id = R.id.layer_magnifer;
      LinearLayout layerMagnifer = ViewBindings.findChildViewById(rootView, id);
      if (layerMagnifer == null) {
        break missingId;
      }

      id = R.id.layer_real_view;
      LinearLayout layerRealView = ViewBindings.findChildViewById(rootView, id);
      if (layerRealView == null) {
        break missingId;
      }

      id = R.id.layout_spine;
      LinearLayout layoutSpine = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpine == null) {
        break missingId;
      }

      id = R.id.left_warning;
      ImageView leftWarning = ViewBindings.findChildViewById(rootView, id);
      if (leftWarning == null) {
        break missingId;
      }

      id = R.id.page_left;
      LinearLayout pageLeft = ViewBindings.findChildViewById(rootView, id);
      if (pageLeft == null) {
        break missingId;
      }

      id = R.id.page_right;
      LinearLayout pageRight = ViewBindings.findChildViewById(rootView, id);
      if (pageRight == null) {
        break missingId;
      }

      id = R.id.right_warning;
      ImageView rightWarning = ViewBindings.findChildViewById(rootView, id);
      if (rightWarning == null) {
        break missingId;
      }

      id = R.id.txt_page_left;
      TextView txtPageLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtPageLeft == null) {
        break missingId;
      }

      id = R.id.txt_page_right;
      TextView txtPageRight = ViewBindings.findChildViewById(rootView, id);
      if (txtPageRight == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a CALDeskRootView shows up as a
      // ClassCastException only when all eighteen children exist.
      return new CalWdPhotobookFragmentBinding((CALDeskRootView) rootView, bgPageLeft, bgPageRight,
          buttonLeft, buttonMagnifer, buttonRight, coverBg, curl, layerBlank, layerButtons,
          layerMagnifer, layerRealView, layoutSpine, leftWarning, pageLeft, pageRight, rightWarning,
          txtPageLeft, txtPageRight);
    }
    // id names the first view that failed. For a tree missing both curl and txt_page_right, the
    // search stops at curl, so the message names curl and txt_page_right is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
