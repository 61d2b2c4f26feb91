/*
 * Binds the cal_upsell_item_view layout, a LinearLayout holding a thumbnail, two title and two
 * price text views, a discount label, a free flag, a switch and several container layouts. bind
 * finds ten children by id in a fixed order, takes one more field straight from the root, and
 * builds the binding only when every lookup succeeds. The first absent id ends the search and is
 * reported by resource name in a NullPointerException.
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

public final class CalUpsellItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Matches the id ImageView_Thumbnail looked up in bind; code referring to it must use this exact
   * spelling with a leading capital.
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
  public final TextView txtUpsellPrice;

  @NonNull
  public final TextView txtUpsellPrice2;

  /**
   * Unlike txtUpsellTitle2, this title is an AutofitTextView, so that library type, not a plain
   * TextView, must sit under id txtUpsellTitle.
   */
  @NonNull
  public final AutofitTextView txtUpsellTitle;

  @NonNull
  public final TextView txtUpsellTitle2;

  @NonNull
  public final TextView txtdiscount;

  /**
   * Found as a child with id upsell_relative, distinct from upsellRelativeLayout, which is the
   * root.
   */
  @NonNull
  public final LinearLayout upsellRelative;

  /**
   * Same object as rootView: bind casts the root into this field rather than searching for a
   * child, so it cannot be absent.
   */
  @NonNull
  public final LinearLayout upsellRelativeLayout;

  @NonNull
  public final SwitchCompat upsellSwitch;

  private CalUpsellItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ImageViewThumbnail, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout contentLayout2, @NonNull TextView textFreeFlag,
      @NonNull TextView txtUpsellPrice, @NonNull TextView txtUpsellPrice2,
      @NonNull AutofitTextView txtUpsellTitle, @NonNull TextView txtUpsellTitle2,
      @NonNull TextView txtdiscount, @NonNull LinearLayout upsellRelative,
      @NonNull LinearLayout upsellRelativeLayout, @NonNull SwitchCompat upsellSwitch) {
    this.rootView = rootView;
    this.ImageViewThumbnail = ImageViewThumbnail;
    this.contentLayout = contentLayout;
    this.contentLayout2 = contentLayout2;
    this.textFreeFlag = textFreeFlag;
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
  public static CalUpsellItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the item is left unattached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalUpsellItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; when attachToParent is true the explicit addView
    // attaches the item, and parent must then be non-null.
    View root = inflater.inflate(R.layout.cal_upsell_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalUpsellItemViewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the exception after the block can name it; e.g. if
    // contentLayout2 and upsell_switch are both absent, the search stops at contentLayout2 and
    // only that name is reported.
    int id;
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

      // Taken from the root with a cast, not a lookup, so id stays at upsell_relative here and no
      // break can happen at this step.
      LinearLayout upsellRelativeLayout = (LinearLayout) rootView;

      id = R.id.upsell_switch;
      SwitchCompat upsellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (upsellSwitch == null) {
        break missingId;
      }

      return new CalUpsellItemViewBinding((LinearLayout) rootView, ImageViewThumbnail,
          contentLayout, contentLayout2, textFreeFlag, txtUpsellPrice, txtUpsellPrice2,
          txtUpsellTitle, txtUpsellTitle2, txtdiscount, upsellRelative, upsellRelativeLayout,
          upsellSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
