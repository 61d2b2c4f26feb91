/*
 * Binds the fbybonushistory_activity layout: a ListView for the bonus history and an included
 * action bar wrapped in its own binding. inflate builds the tree and calls bind, which finds both
 * views under the LinearLayout root. It throws with the resource name of the first one missing.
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

public final class FbybonushistoryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView accountBonusHistoryListView;

  /**
   * A nested binding for the included action bar layout rather than a raw view, so its children
   * are reached through it.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  private FbybonushistoryActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView accountBonusHistoryListView, @NonNull WelcomeActionbarBinding actionbar) {
    this.rootView = rootView;
    this.accountBonusHistoryListView = accountBonusHistoryListView;
    this.actionbar = actionbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbybonushistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbybonushistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. Attaching, if asked for,
    // happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fbybonushistory_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbybonushistoryActivityBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds the ID of the missing view.
    int id;
    missingId: {
      // Checked first, so if both IDs are missing the list's ID is the one reported.
      id = R.id.account_bonus_history_ListView;
      ListView accountBonusHistoryListView = ViewBindings.findChildViewById(rootView, id);
      if (accountBonusHistoryListView == null) {
        break missingId;
      }

      id = R.id.actionbar;
      // Kept as a plain View because it is only handed to WelcomeActionbarBinding.bind. The
      // concrete root type of the include is that binding's concern.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Runs only after the include's root is known to be non-null.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      return new FbybonushistoryActivityBinding((LinearLayout) rootView,
          accountBonusHistoryListView, binding_actionbar);
    }
    // id still holds whichever lookup failed, here one of the two IDs above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
