/*
 * Binds the upsell item layout to typed final fields: its LinearLayout root holds a thumbnail, a
 * content area, a button area, free-flag, price, title and discount texts, and a switch. inflate
 * builds the view from the layout resource and hands it to bind, and bind can also be called on an
 * existing view of that layout. Lookups run in a fixed order and stop at the first missing ID,
 * which is reported by resource name. The root is exposed twice, through getRoot and as
 * upsellRelative.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

import me.grantland.widget.AutofitTextView;

public final class CalPbLayoutUpsellItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ImageViewThumbnail;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout layoutBtn;

  @NonNull
  public final TextView textFreeFlag;

  @NonNull
  public final TextView txtUpsellPrice;

  @NonNull
  public final AutofitTextView txtUpsellTitle;

  @NonNull
  public final TextView txtdiscount;

  /**
   * This is the same object as the root view, because bind assigns it from rootView instead of
   * looking it up.
   */
  @NonNull
  public final LinearLayout upsellRelative;

  @NonNull
  public final SwitchCompat upsellSwitch;

  private CalPbLayoutUpsellItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ImageViewThumbnail, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout layoutBtn, @NonNull TextView textFreeFlag,
      @NonNull TextView txtUpsellPrice, @NonNull AutofitTextView txtUpsellTitle,
      @NonNull TextView txtdiscount, @NonNull LinearLayout upsellRelative,
      @NonNull SwitchCompat upsellSwitch) {
    this.rootView = rootView;
    this.ImageViewThumbnail = ImageViewThumbnail;
    this.contentLayout = contentLayout;
    this.layoutBtn = layoutBtn;
    this.textFreeFlag = textFreeFlag;
    this.txtUpsellPrice = txtUpsellPrice;
    this.txtUpsellTitle = txtUpsellTitle;
    this.txtdiscount = txtdiscount;
    this.upsellRelative = upsellRelative;
    this.upsellSwitch = upsellSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalPbLayoutUpsellItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalPbLayoutUpsellItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the layout's root, not parent, is returned. If
    // attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.cal_pb_layout_upsell_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalPbLayoutUpsellItemViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a break leaves this block it names the view that was
    // not found. For example, a layout lacking R.id.txtdiscount reaches the throw with id equal to
    // that value after six successful lookups.
    missingId: {
      id = R.id.ImageView_Thumbnail;
      AppCompatImageView ImageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.layout_btn;
      LinearLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.text_free_flag;
      TextView textFreeFlag = ViewBindings.findChildViewById(rootView, id);
      if (textFreeFlag == null) {
        break missingId;
      }

      id = R.id.txtUpsellPrice;
      TextView txtUpsellPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellPrice == null) {
        break missingId;
      }

      id = R.id.txtUpsellTitle;
      AutofitTextView txtUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellTitle == null) {
        break missingId;
      }

      id = R.id.txtdiscount;
      TextView txtdiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtdiscount == null) {
        break missingId;
      }

      // There is no lookup here because the root itself plays this role, so it can never be
      // reported missing. The root must be a LinearLayout, or a ClassCastException is thrown.
      LinearLayout upsellRelative = (LinearLayout) rootView;

      id = R.id.upsell_switch;
      SwitchCompat upsellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (upsellSwitch == null) {
        break missingId;
      }

      return new CalPbLayoutUpsellItemViewBinding((LinearLayout) rootView, ImageViewThumbnail,
          contentLayout, layoutBtn, textFreeFlag, txtUpsellPrice, txtUpsellTitle, txtdiscount,
          upsellRelative, upsellSwitch);
    }
    // Turns the numeric ID into its resource name, so the message reads "Missing required view
    // with ID: " followed by a package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
