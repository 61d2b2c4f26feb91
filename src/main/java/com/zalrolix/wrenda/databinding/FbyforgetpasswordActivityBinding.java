/*
 * Binds the fbyforgetpassword_activity layout: an included action bar, an email EditText and a
 * reset button. bind finds each one under the LinearLayout root in that order and wraps the action
 * bar in its own binding. It throws a NullPointerException naming the first ID it cannot find;
 * otherwise it returns a binding whose fields are all set.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class FbyforgetpasswordActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * The email input, looked up by R.id.forgetpassword_email.
   */
  @NonNull
  public final EditText forgetpasswordEmail;

  /**
   * The reset button. It uses the project's TextCapWordsButton class, so the layout must declare
   * that class for this ID or the assignment's implicit cast fails.
   */
  @NonNull
  public final TextCapWordsButton forgetpasswordReset;

  private FbyforgetpasswordActivityBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull EditText forgetpasswordEmail,
      @NonNull TextCapWordsButton forgetpasswordReset) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.forgetpasswordEmail = forgetpasswordEmail;
    this.forgetpasswordReset = forgetpasswordReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyforgetpasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyforgetpasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching is done separately so that bind receives
    // the layout root.
    View root = inflater.inflate(R.layout.fbyforgetpassword_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyforgetpasswordActivityBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds the ID of the missing view.
    int id;
    missingId: {
      // The action bar comes first in the order, so it is reported ahead of the email and reset
      // views when several are absent.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the email and reset
      // lookups run.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.forgetpassword_email;
      EditText forgetpasswordEmail = ViewBindings.findChildViewById(rootView, id);
      if (forgetpasswordEmail == null) {
        break missingId;
      }

      id = R.id.forgetpassword_reset;
      TextCapWordsButton forgetpasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (forgetpasswordReset == null) {
        break missingId;
      }

      // All three fields are non-null at this point. The root cast assumes the layout's top view
      // is a LinearLayout.
      return new FbyforgetpasswordActivityBinding((LinearLayout) rootView, binding_actionbar,
          forgetpasswordEmail, forgetpasswordReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
