/*
 * Binds the caption slot tab row, a LinearLayout root with one name text, to typed fields. inflate
 * builds the view from the layout resource and hands it to bind, and each inflate or bind call
 * yields a new holder.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalRvItemCaptionSlotTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCaptionSlotName;

  private CalRvItemCaptionSlotTabBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCaptionSlotName) {
    this.rootView = rootView;
    this.tvCaptionSlotName = tvCaptionSlotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalRvItemCaptionSlotTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalRvItemCaptionSlotTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root is returned. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.cal_rv_item_caption_slot_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalRvItemCaptionSlotTabBinding bind(@NonNull View rootView) {
    // With only one required child there is no labelled block, so a failed lookup throws straight
    // away with the ID's resource name.
    int id = R.id.tv_caption_slot_name;
    TextView tvCaptionSlotName = ViewBindings.findChildViewById(rootView, id);
    if (tvCaptionSlotName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new CalRvItemCaptionSlotTabBinding((LinearLayout) rootView, tvCaptionSlotName);
  }
}
