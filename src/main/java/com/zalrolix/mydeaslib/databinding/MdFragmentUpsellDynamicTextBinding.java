/*
 * Binds the RelativeLayout root of md_fragment_upsell_dynamic_text and four children (a
 * FrameLayout, a plain View, a ScrollView and a LinearLayout) to final fields. inflate creates the
 * tree and hands it to bind. bind finds the children in a fixed order and throws on the first one
 * that is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentUpsellDynamicTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Typed as plain View, so any view class declared under line_divider satisfies the lookup.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final ScrollView scrollCard;

  @NonNull
  public final LinearLayout textCaptionLayout;

  private MdFragmentUpsellDynamicTextBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull View lineDivider, @NonNull ScrollView scrollCard,
      @NonNull LinearLayout textCaptionLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.lineDivider = lineDivider;
    this.scrollCard = scrollCard;
    this.textCaptionLayout = textCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellDynamicTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater builds the tree detached and only uses the parent for the root's layout params.
   * Asking to attach with a null parent fails inside addView.
   */
  @NonNull
  public static MdFragmentUpsellDynamicTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_dynamic_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only views below rootView are searched. For example, if scroll_card is missing, id equals
   * R.id.scroll_card at the break and text_caption_layout is never looked up.
   */
  @NonNull
  public static MdFragmentUpsellDynamicTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.scroll_card;
      ScrollView scrollCard = ViewBindings.findChildViewById(rootView, id);
      if (scrollCard == null) {
        break missingId;
      }

      id = R.id.text_caption_layout;
      LinearLayout textCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (textCaptionLayout == null) {
        break missingId;
      }

      // The cast assumes the view being bound is the layout's RelativeLayout root.
      return new MdFragmentUpsellDynamicTextBinding((RelativeLayout) rootView, contentLayout,
          lineDivider, scrollCard, textCaptionLayout);
    }
    // The resolved name is the one for the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
