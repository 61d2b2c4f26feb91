/*
 * Binds the setting_select_country_item layout to typed fields. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up the divider, the header and the
 * country spinner by ID, then stores them together with the RelativeLayout root. If any lookup
 * fails, bind throws a NullPointerException naming the missing ID, so a caller either gets every
 * view or no binding at all.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class SettingSelectCountryItemBinding implements ViewBinding {
  /**
   * Kept as RelativeLayout so getRoot returns the concrete type. bind casts the incoming view to
   * it, so a layout whose root is another class fails with ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView itemHeader;

  @NonNull
  public final Spinner settingCountrySpinner;

  private SettingSelectCountryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View itemDivider, @NonNull TextView itemHeader,
      @NonNull Spinner settingCountrySpinner) {
    this.rootView = rootView;
    this.itemDivider = itemDivider;
    this.itemHeader = itemHeader;
    this.settingCountrySpinner = settingCountrySpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSelectCountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params against, so the root's
    // layout_* attributes have no effect until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSelectCountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is done
    // separately below. When attachToParent is true, parent must not be null, because addView is
    // called on it without a check.
    View root = inflater.inflate(R.layout.setting_select_country_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSelectCountryItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each step sets id before searching, so a break leaves id on the first view found missing, in
    // the order listed here.
    missingId: {
      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      id = R.id.setting_country_spinner;
      Spinner settingCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingCountrySpinner == null) {
        break missingId;
      }

      return new SettingSelectCountryItemBinding((RelativeLayout) rootView, itemDivider,
          itemHeader, settingCountrySpinner);
    }
    // getResourceName turns the int ID into its full resource name, so the message can end in
    // something like id/item_header instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
