/*
 * Binds the fbyinviteandearn_activity layout, which holds two included layouts under a
 * LinearLayout root. bind finds each include by ID and wraps it in its own binding class. It
 * throws with the first missing ID, and checks actionbar_bar before inviteandearn_actionbar.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FbyinviteandearnActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.actionbar_bar, not R.id.actionbar as in the other activity bindings. It
   * still reuses WelcomeActionbarBinding for the included content.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbarBar;

  /**
   * A separate binding type for the second include, so its children are reached through this field
   * rather than through this class.
   */
  @NonNull
  public final InviteandearnActionbarBinding inviteandearnActionbar;

  private FbyinviteandearnActivityBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbarBar,
      @NonNull InviteandearnActionbarBinding inviteandearnActionbar) {
    this.rootView = rootView;
    this.actionbarBar = actionbarBar;
    this.inviteandearnActionbar = inviteandearnActionbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyinviteandearnActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyinviteandearnActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false. The optional attach below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fbyinviteandearn_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyinviteandearnActivityBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds the ID of the missing view.
    int id;
    missingId: {
      id = R.id.actionbar_bar;
      // A plain View is enough here, since its only use is as the root handed to
      // WelcomeActionbarBinding.bind.
      View actionbarBar = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbarBar = WelcomeActionbarBinding.bind(actionbarBar);

      id = R.id.inviteandearn_actionbar;
      View inviteandearnActionbar = ViewBindings.findChildViewById(rootView, id);
      if (inviteandearnActionbar == null) {
        break missingId;
      }
      // Reached only when the second include exists, so both nested bindings are always built
      // before the constructor runs.
      InviteandearnActionbarBinding binding_inviteandearnActionbar = InviteandearnActionbarBinding.bind(inviteandearnActionbar);

      return new FbyinviteandearnActivityBinding((LinearLayout) rootView, binding_actionbarBar,
          binding_inviteandearnActionbar);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
