/*
 * Binds the rv_item_caption_slot_tab layout, a LinearLayout root with one TextView for the slot
 * name. inflate builds the tree and calls bind, which finds that TextView and fails with a
 * NullPointerException naming its id when it is absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class RvItemCaptionSlotTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCaptionSlotName;

  private RvItemCaptionSlotTabBinding(@NonNull LinearLayout rootView,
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
  public static RvItemCaptionSlotTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCaptionSlotTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_caption_slot_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCaptionSlotTabBinding bind(@NonNull View rootView) {
    // With a single lookup no labelled block is needed: the id constant is used directly in both
    // the search and the error message. The search covers only the views below the root, not the
    // root itself.
    TextView tvCaptionSlotName = ViewBindings.findChildViewById(rootView, R.id.tv_caption_slot_name);
    if (tvCaptionSlotName == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_caption_slot_name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new RvItemCaptionSlotTabBinding((LinearLayout) rootView, tvCaptionSlotName);
  }
}
