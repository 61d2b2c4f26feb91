/*
 * Binds the md_upsell_item_switch_view layout: a LinearLayout root with eleven children, among
 * them a SwitchCompat, five TextViews, three nested LinearLayouts and two plain Views. The inflate
 * overloads create the root and delegate to bind, which resolves the eleven ids one by one in a
 * fixed order. The first id with no matching view ends the labelled block and becomes a
 * NullPointerException with that id's resource name. The binding is constructed only after all
 * eleven are found. The ids mix camelCase and snake_case, so field names follow each id rather
 * than one style.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdUpsellItemSwitchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bottomLine and topLine are typed only as View, so any view class in the layout fits them.
   */
  @NonNull
  public final View bottomLine;

  /**
   * Held as the AppCompat SwitchCompat type; a view of another class under chkUpsell would fail
   * the cast made when findChildViewById's result is assigned.
   */
  @NonNull
  public final SwitchCompat chkUpsell;

  @NonNull
  public final LinearLayout footNameLayout;

  @NonNull
  public final LinearLayout linearUpsell;

  @NonNull
  public final TextView textFreeFlag;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView txtFootName;

  @NonNull
  public final TextView txtUpsellDesc;

  @NonNull
  public final TextView txtUpsellPrice;

  @NonNull
  public final TextView txtUpsellTitle;

  /**
   * Stored as a LinearLayout; the assignment from findChildViewById casts to that type, so a view
   * of another class under upsell_relative throws ClassCastException.
   */
  @NonNull
  public final LinearLayout upsellRelative;

  /**
   * Private, so every instance comes from bind with all eleven views already resolved.
   */
  private MdUpsellItemSwitchViewBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomLine, @NonNull SwitchCompat chkUpsell,
      @NonNull LinearLayout footNameLayout, @NonNull LinearLayout linearUpsell,
      @NonNull TextView textFreeFlag, @NonNull View topLine, @NonNull TextView txtFootName,
      @NonNull TextView txtUpsellDesc, @NonNull TextView txtUpsellPrice,
      @NonNull TextView txtUpsellTitle, @NonNull LinearLayout upsellRelative) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.chkUpsell = chkUpsell;
    this.footNameLayout = footNameLayout;
    this.linearUpsell = linearUpsell;
    this.textFreeFlag = textFreeFlag;
    this.topLine = topLine;
    this.txtFootName = txtFootName;
    this.txtUpsellDesc = txtUpsellDesc;
    this.txtUpsellPrice = txtUpsellPrice;
    this.txtUpsellTitle = txtUpsellTitle;
    this.upsellRelative = upsellRelative;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdUpsellItemSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdUpsellItemSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through the addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.md_upsell_item_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdUpsellItemSwitchViewBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in the constructor's parameter order. Example: if top_line and
    // txtUpsellPrice are both absent, the block breaks at top_line, the sixth lookup, and
    // txtUpsellPrice is never tried.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.chkUpsell;
      SwitchCompat chkUpsell = ViewBindings.findChildViewById(rootView, id);
      if (chkUpsell == null) {
        break missingId;
      }

      id = R.id.foot_name_layout;
      LinearLayout footNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (footNameLayout == null) {
        break missingId;
      }

      id = R.id.linear_upsell;
      LinearLayout linearUpsell = ViewBindings.findChildViewById(rootView, id);
      if (linearUpsell == null) {
        break missingId;
      }

      id = R.id.text_free_flag;
      TextView textFreeFlag = ViewBindings.findChildViewById(rootView, id);
      if (textFreeFlag == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.txt_foot_name;
      TextView txtFootName = ViewBindings.findChildViewById(rootView, id);
      if (txtFootName == null) {
        break missingId;
      }

      id = R.id.txtUpsellDesc;
      TextView txtUpsellDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellDesc == null) {
        break missingId;
      }

      id = R.id.txtUpsellPrice;
      TextView txtUpsellPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellPrice == null) {
        break missingId;
      }

      id = R.id.txtUpsellTitle;
      TextView txtUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpsellTitle == null) {
        break missingId;
      }

      id = R.id.upsell_relative;
      LinearLayout upsellRelative = ViewBindings.findChildViewById(rootView, id);
      if (upsellRelative == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MdUpsellItemSwitchViewBinding((LinearLayout) rootView, bottomLine, chkUpsell,
          footNameLayout, linearUpsell, textFreeFlag, topLine, txtFootName, txtUpsellDesc,
          txtUpsellPrice, txtUpsellTitle, upsellRelative);
    }
    // The message reports only the id held when the block was left, which is the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
