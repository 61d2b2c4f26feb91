/*
 * Wraps the shopping basket screen's layout and holds typed references to its RelativeLayout root,
 * an action bar sub-binding, a RecyclerView and a banner TextView. Callers either inflate the
 * layout through one of the two inflate overloads or pass an existing view tree to bind. Both
 * paths end in bind, which finds each child by id and builds an instance only once all three are
 * found.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalActivityShoppingbasketBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The included action bar is exposed through its own binding rather than as a raw view, so its
   * children are reached through that object.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView txtBanner;

  private CalActivityShoppingbasketBinding(@NonNull RelativeLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull RecyclerView recyclerview,
      @NonNull TextView txtBanner) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.recyclerview = recyclerview;
    this.txtBanner = txtBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityShoppingbasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityShoppingbasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so the parent only supplies layout
    // params and attaching is done by the explicit addView. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cal_activity_shoppingbasket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityShoppingbasketBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break out of this labeled block leaves id holding the
    // first view that was not found, and the message below names it.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.txt_banner;
      TextView txtBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtBanner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new CalActivityShoppingbasketBinding((RelativeLayout) rootView, binding_actionbar,
          recyclerview, txtBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
