/*
 * Holds typed references to the twelve children of an upsell item layout rooted in a LinearLayout,
 * plus that root under a second name. Item views come from inflate, which inflates and optionally
 * attaches the layout, or from bind on an existing view. bind searches each child by id in field
 * order and leaves the labelled block on the first miss. A constructed instance therefore has
 * every looked-up field non-null, and callers read and update the public fields directly.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class UpsellItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be an AppCompatImageView; a view of another class under ImageView_Thumbnail fails the
   * typed lookup in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ImageViewThumbnail;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout contentLayout2;

  @NonNull
  public final TextView textFreeFlag;

  @NonNull
  public final TextView txtFootName;

  @NonNull
  public final TextView txtUpsellPrice;

  @NonNull
  public final TextView txtUpsellPrice2;

  /**
   * An AutofitTextView, unlike txtUpsellTitle2, which is a plain TextView, so the two titles are
   * not interchangeable in the lookups.
   */
  @NonNull
  public final AutofitTextView txtUpsellTitle;

  @NonNull
  public final TextView txtUpsellTitle2;

  @NonNull
  public final TextView txtdiscount;

  /**
   * A child found by id, distinct from upsellRelativeLayout, which is the root.
   */
  @NonNull
  public final LinearLayout upsellRelative;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child under this name.
   */
  @NonNull
  public final LinearLayout upsellRelativeLayout;

  @NonNull
  public final SwitchCompat upsellSwitch;

  private UpsellItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ImageViewThumbnail, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout contentLayout2, @NonNull TextView textFreeFlag,
      @NonNull TextView txtFootName, @NonNull TextView txtUpsellPrice,
      @NonNull TextView txtUpsellPrice2, @NonNull AutofitTextView txtUpsellTitle,
      @NonNull TextView txtUpsellTitle2, @NonNull TextView txtdiscount,
      @NonNull LinearLayout upsellRelative, @NonNull LinearLayout upsellRelativeLayout,
      @NonNull SwitchCompat upsellSwitch) {
    this.rootView = rootView;
    this.ImageViewThumbnail = ImageViewThumbnail;
    this.contentLayout = contentLayout;
    this.contentLayout2 = contentLayout2;
    this.textFreeFlag = textFreeFlag;
    this.txtFootName = txtFootName;
    this.txtUpsellPrice = txtUpsellPrice;
    this.txtUpsellPrice2 = txtUpsellPrice2;
    this.txtUpsellTitle = txtUpsellTitle;
    this.txtUpsellTitle2 = txtUpsellTitle2;
    this.txtdiscount = txtdiscount;
    this.upsellRelative = upsellRelative;
    this.upsellRelativeLayout = upsellRelativeLayout;
    this.upsellSwitch = upsellSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsellItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsellItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters; attaching is left to addView so attachToParent alone
    // decides.
    View root = inflater.inflate(R.layout.upsell_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsellItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so the id left after a break names the failing view.
    // If every lookup through txtdiscount succeeds and upsell_relative is missing, the message
    // names upsell_relative.
    missingId: {
      id = R.id.ImageView_Thumbnail;
      // The generic lookup is typed by the variable, so a mismatched class under this id throws
      // here rather than reaching the missing-view message.
      AppCompatImageView ImageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout2;
      LinearLayout contentLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout2 == null) {
        break missingId;
      }

      id = R.id.text_free_flag;
      TextView textFreeFlag = ViewBindings.findChildViewById(rootView, id);
      if (textFreeFlag == null) {
        break missingId;
      }

      id = R.id.txt_foot_name;
      TextView txtFootName = ViewBindings.findChildViewById(rootView, id);
      if (txtFootName == null) {
        break missingId;
      }

      id = R.id.txtUpsellPrice;
      TextView txtUpsellPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellPrice == null) {
        break missingId;
      }

      id = R.id.txtUpsellPrice2;
      TextView txtUpsellPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellPrice2 == null) {
        break missingId;
      }

      id = R.id.txtUpsellTitle;
      AutofitTextView txtUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellTitle == null) {
        break missingId;
      }

      id = R.id.txtUpsellTitle2;
      TextView txtUpsellTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellTitle2 == null) {
        break missingId;
      }

      id = R.id.txtdiscount;
      TextView txtdiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtdiscount == null) {
        break missingId;
      }

      id = R.id.upsell_relative;
      LinearLayout upsellRelative = ViewBindings.findChildViewById(rootView, id);
      if (upsellRelative == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before upsell_switch is searched.
      LinearLayout upsellRelativeLayout = (LinearLayout) rootView;

      id = R.id.upsell_switch;
      // A SwitchCompat from AppCompat; a platform Switch or any other class under upsell_switch
      // would throw ClassCastException on assignment.
      SwitchCompat upsellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (upsellSwitch == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed and the root cast has passed.
      return new UpsellItemViewBinding((LinearLayout) rootView, ImageViewThumbnail, contentLayout,
          contentLayout2, textFreeFlag, txtFootName, txtUpsellPrice, txtUpsellPrice2, txtUpsellTitle,
          txtUpsellTitle2, txtdiscount, upsellRelative, upsellRelativeLayout, upsellSwitch);
    }
    // Builds the message from the resource name of the id that failed, as set by the last step
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
