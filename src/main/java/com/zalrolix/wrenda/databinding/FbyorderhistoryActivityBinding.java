/*
 * Binds the fbyorderhistory_activity layout, rooted in a LinearLayout, to a ListView and to a
 * nested WelcomeActionbarBinding built from the view with id actionbar. inflate creates the tree
 * and passes its root to bind, which fails with a NullPointerException naming the first of the two
 * ids it cannot find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FbyorderhistoryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView accountOrderHistoryListView;

  /**
   * Held as a binding rather than a View, so the actionbar's own children are reached through that
   * object's fields.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  private FbyorderhistoryActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView accountOrderHistoryListView, @NonNull WelcomeActionbarBinding actionbar) {
    this.rootView = rootView;
    this.accountOrderHistoryListView = accountOrderHistoryListView;
    this.actionbar = actionbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyorderhistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyorderhistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the new root instead of the parent, which bind
    // requires; attachment, if asked for, follows by hand.
    View root = inflater.inflate(R.layout.fbyorderhistory_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyorderhistoryActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.account_order_history_ListView;
      ListView accountOrderHistoryListView = ViewBindings.findChildViewById(rootView, id);
      if (accountOrderHistoryListView == null) {
        break missingId;
      }

      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // This call runs after both null checks, so the missing-id message built below covers only
      // account_order_history_ListView and actionbar.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      return new FbyorderhistoryActivityBinding((LinearLayout) rootView,
          accountOrderHistoryListView, binding_actionbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
