/*
 * Binds md_view_series_pcu_options, a ConstraintLayout root with a LinearLayout container, a
 * RecyclerView and two AppCompatTextViews: inflate loads the layout, optionally attaches it to a
 * parent, and hands the root to bind. bind searches the root's descendants for each of the four
 * ids in turn and, when all are found, wraps them with the root in a holder whose fields never
 * change. The first id that finds nothing is reported by resource name in a NullPointerException,
 * and the later lookups are skipped.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewSeriesPcuOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final AppCompatTextView tvPersonalizationKey;

  @NonNull
  public final AppCompatTextView tvPersonalizationValue;

  private MdViewSeriesPcuOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout childContainer, @NonNull RecyclerView rvItems,
      @NonNull AppCompatTextView tvPersonalizationKey,
      @NonNull AppCompatTextView tvPersonalizationValue) {
    this.rootView = rootView;
    this.childContainer = childContainer;
    this.rvItems = rvItems;
    this.tvPersonalizationKey = tvPersonalizationKey;
    this.tvPersonalizationValue = tvPersonalizationValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewSeriesPcuOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewSeriesPcuOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that fit that
    // parent; addView then attaches it, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.md_view_series_pcu_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewSeriesPcuOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.child_Container;
      LinearLayout childContainer = ViewBindings.findChildViewById(rootView, id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_personalization_key;
      AppCompatTextView tvPersonalizationKey = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizationKey == null) {
        break missingId;
      }

      id = R.id.tv_personalization_value;
      AppCompatTextView tvPersonalizationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizationValue == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new MdViewSeriesPcuOptionsBinding((ConstraintLayout) rootView, childContainer, rvItems,
          tvPersonalizationKey, tvPersonalizationValue);
    }
    // getResourceName gives the full name for id, which after a break is the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
