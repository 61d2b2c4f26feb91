/*
 * Binds the md_activity_my_deals_list layout, a LinearLayout holding the actionbar include and a
 * RecyclerView, to typed fields. inflate creates the tree and delegates to bind. bind fails fast
 * with a NullPointerException naming the first absent ID, and otherwise returns a binding whose
 * fields are never null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityMyDealsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdWelcomeActionbarBinding actionbar;

  /**
   * Field name keeps the layout's own ID spelling, recycleview, since the generated name follows
   * the ID.
   */
  @NonNull
  public final RecyclerView recycleview;

  private MdActivityMyDealsListBinding(@NonNull LinearLayout rootView,
      @NonNull MdWelcomeActionbarBinding actionbar, @NonNull RecyclerView recycleview) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.recycleview = recycleview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityMyDealsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: a null parent and no attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityMyDealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is attached by addView below,
    // which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.md_activity_my_deals_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityMyDealsListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The include's root is bound by MdWelcomeActionbarBinding.bind; an exception there
      // propagates before the RecyclerView lookup runs.
      MdWelcomeActionbarBinding binding_actionbar = MdWelcomeActionbarBinding.bind(actionbar);

      id = R.id.recycleview;
      // The generic lookup returns whatever view has this ID, and the assignment casts it, so a
      // non-RecyclerView at that ID throws ClassCastException here.
      RecyclerView recycleview = ViewBindings.findChildViewById(rootView, id);
      if (recycleview == null) {
        break missingId;
      }

      return new MdActivityMyDealsListBinding((LinearLayout) rootView, binding_actionbar,
          recycleview);
    }
    // Reached only through break; id holds the ID being checked when the loop stopped, e.g.
    // R.id.recycleview if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
