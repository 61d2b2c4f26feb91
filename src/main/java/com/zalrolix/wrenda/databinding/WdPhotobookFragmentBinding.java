/*
 * Binds the wd_photobook_fragment layout, whose root is a DeskRootView, to eighteen named
 * children: page images and text, three TextCapWordsButton controls, a CurlView, several layer and
 * page LinearLayouts, a RelativeLayout of buttons and two warning images. inflate builds the tree
 * and passes the root to bind, which looks up each child by ID in a fixed order. All eighteen are
 * required; the first one not found stops binding with a NullPointerException naming its resource,
 * and only when every lookup succeeds is the root cast and the holder built. Callers reach the
 * root through getRoot typed as DeskRootView.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

public final class WdPhotobookFragmentBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, typed as DeskRootView.
   */
  @NonNull
  private final DeskRootView rootView;

  /**
   * Left and right page views come in matching pairs, such as bgPageLeft and bgPageRight or
   * pageLeft and pageRight, each looked up by its own ID.
   */
  @NonNull
  public final ImageView bgPageLeft;

  @NonNull
  public final ImageView bgPageRight;

  /**
   * The three buttons share the TextCapWordsButton type and are found by button_left,
   * button_magnifer and button_right.
   */
  @NonNull
  public final TextCapWordsButton buttonLeft;

  @NonNull
  public final TextCapWordsButton buttonMagnifer;

  @NonNull
  public final TextCapWordsButton buttonRight;

  @NonNull
  public final ImageView coverBg;

  /**
   * Found by the curl ID and typed as CurlView, so callers can use it without a cast.
   */
  @NonNull
  public final CurlView curl;

  /**
   * The layer fields mix types: layerButtons is a RelativeLayout while layerBlank, layerMagnifer
   * and layerRealView are LinearLayouts.
   */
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

  /**
   * leftWarning and rightWarning are plain ImageViews, found by left_warning and right_warning.
   */
  @NonNull
  public final ImageView leftWarning;

  @NonNull
  public final LinearLayout pageLeft;

  @NonNull
  public final LinearLayout pageRight;

  @NonNull
  public final ImageView rightWarning;

  /**
   * The two page text views are required like every other child, so a layout without them cannot
   * be bound.
   */
  @NonNull
  public final TextView txtPageLeft;

  @NonNull
  public final TextView txtPageRight;

  /**
   * Private: only bind creates instances, after confirming that every child exists.
   */
  private WdPhotobookFragmentBinding(@NonNull DeskRootView rootView,
      @NonNull ImageView bgPageLeft, @NonNull ImageView bgPageRight,
      @NonNull TextCapWordsButton buttonLeft, @NonNull TextCapWordsButton buttonMagnifer,
      @NonNull TextCapWordsButton buttonRight, @NonNull ImageView coverBg,
      @NonNull CurlView curl, @NonNull LinearLayout layerBlank,
      @NonNull RelativeLayout layerButtons, @NonNull LinearLayout layerMagnifer,
      @NonNull LinearLayout layerRealView, @NonNull LinearLayout layoutSpine,
      @NonNull ImageView leftWarning, @NonNull LinearLayout pageLeft,
      @NonNull LinearLayout pageRight, @NonNull ImageView rightWarning,
      @NonNull TextView txtPageLeft, @NonNull TextView txtPageRight) {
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
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static WdPhotobookFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdPhotobookFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value while parent gives layout params; the root
    // is attached below only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.wd_photobook_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdPhotobookFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in alphabetical order of ID name, and id is updated before each one, so when
    // several views are missing only the first in that order is reported.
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
      // The lookup's type comes from the assignment, so a curl view that is not a CurlView throws
      // ClassCastException here rather than reaching the null check.
      CurlView curl = ViewBindings.findChildViewById(rootView, id);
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

      // The root cast happens only after all eighteen lookups succeed, so a missing child is
      // reported before a root that is not a DeskRootView would throw ClassCastException.
      return new WdPhotobookFragmentBinding((DeskRootView) rootView, bgPageLeft, bgPageRight,
          buttonLeft, buttonMagnifer, buttonRight, coverBg, curl, layerBlank, layerButtons,
          layerMagnifer, layerRealView, layoutSpine, leftWarning, pageLeft, pageRight, rightWarning,
          txtPageLeft, txtPageRight);
    }
    // For example, with every view up to page_right present but right_warning missing, id equals
    // R.id.right_warning and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
