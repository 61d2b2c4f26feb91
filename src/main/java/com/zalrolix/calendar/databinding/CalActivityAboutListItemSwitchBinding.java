/*
 * Binds cal_activity_about_list_item_switch, whose root is a RelativeLayout holding a
 * TextCapWordsButton, a LinearLayout divider and a header TextView. inflate creates the view and
 * calls bind, which looks up ctrl_switch, item_divider and item_header in that order and throws
 * with the name of the first one missing.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.views.TextCapWordsButton;

public final class CalActivityAboutListItemSwitchBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot() returns that type and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton ctrlSwitch;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final TextView itemHeader;

  private CalActivityAboutListItemSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton ctrlSwitch, @NonNull LinearLayout itemDivider,
      @NonNull TextView itemHeader) {
    this.rootView = rootView;
    this.ctrlSwitch = ctrlSwitch;
    this.itemDivider = itemDivider;
    this.itemHeader = itemHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityAboutListItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityAboutListItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_activity_about_list_item_switch, parent, false);
    // A true attachToParent with a null parent throws at addView; the row is added after inflation
    // so inflate returns the row and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityAboutListItemSwitchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The switch is checked first; if it is missing, the divider and header are never looked up.
      id = R.id.ctrl_switch;
      TextCapWordsButton ctrlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ctrlSwitch == null) {
        break missingId;
      }

      id = R.id.item_divider;
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new CalActivityAboutListItemSwitchBinding((RelativeLayout) rootView, ctrlSwitch,
          itemDivider, itemHeader);
    }
    // e.g. a layout with the switch and divider but no header reports item_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
