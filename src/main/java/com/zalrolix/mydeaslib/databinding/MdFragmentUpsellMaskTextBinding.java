/*
 * Binds the md_fragment_upsell_mask_text layout to typed fields. The inflate overloads delegate to
 * bind, and bind checks six required children before it constructs anything. One child,
 * item_template_layout, is an included layout: its view is bound again through
 * MdItemUpsellTemplateBinding, and the resulting nested binding is stored instead of the raw view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentUpsellMaskTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frontLayout;

  /**
   * Holds the nested binding built from the included item_template_layout view, not that view
   * itself.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding itemTemplateLayout;

  /**
   * Typed only as View, so widget-specific calls on it need a cast.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final ScrollView scrollCard;

  @NonNull
  public final EditText textCaption;

  @NonNull
  public final LinearLayout textCaptionLayout;

  private MdFragmentUpsellMaskTextBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frontLayout, @NonNull MdItemUpsellTemplateBinding itemTemplateLayout,
      @NonNull View lineDivider, @NonNull ScrollView scrollCard, @NonNull EditText textCaption,
      @NonNull LinearLayout textCaptionLayout) {
    this.rootView = rootView;
    this.frontLayout = frontLayout;
    this.itemTemplateLayout = itemTemplateLayout;
    this.lineDivider = lineDivider;
    this.scrollCard = scrollCard;
    this.textCaption = textCaption;
    this.textCaptionLayout = textCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellMaskTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container-derived layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMaskTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the addView below does the attach, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_fragment_upsell_mask_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMaskTextBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    // When a child is missing, the block is left with id holding that child's id. For example, if
    // front_layout and item_template_layout exist but line_divider does not, id is
    // R.id.line_divider and the thrown message names that resource.
    missingId: {
      id = R.id.front_layout;
      FrameLayout frontLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.item_template_layout;
      View itemTemplateLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemTemplateLayout == null) {
        break missingId;
      }
      // The found view is bound straight away, before the remaining lookups, and the nested result
      // goes into the constructor's itemTemplateLayout slot.
      MdItemUpsellTemplateBinding binditemTemplateLayout = MdItemUpsellTemplateBinding.bind(itemTemplateLayout);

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

      id = R.id.text_caption;
      EditText textCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      id = R.id.text_caption_layout;
      LinearLayout textCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (textCaptionLayout == null) {
        break missingId;
      }

      // Runs only after all six lookups pass; rootView must be a RelativeLayout or this cast
      // throws ClassCastException.
      return new MdFragmentUpsellMaskTextBinding((RelativeLayout) rootView, frontLayout,
          binditemTemplateLayout, lineDivider, scrollCard, textCaption, textCaptionLayout);
    }
    // Converts the failed int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
