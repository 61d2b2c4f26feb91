/*
 * Binds the password_tip_container layout: a LinearLayout root with a message TextView, an inner
 * LinearLayout and an AutofitTextView from the grantland autofit library. inflate builds the tree
 * and defers to bind, which requires all three views and reports the first missing id by name.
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

import me.grantland.widget.AutofitTextView;
import com.zalrolix.wrenda.R;

public final class PasswordTipContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView passwordtipmessage;

  /**
   * A LinearLayout looked up beneath the root; it is a separate view from rootView, since
   * findChildViewById never matches the root itself.
   */
  @NonNull
  public final LinearLayout passwordtipparent;

  /**
   * Typed as the library's AutofitTextView, so the view under tv_number must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutofitTextView tvNumber;

  private PasswordTipContainerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView passwordtipmessage, @NonNull LinearLayout passwordtipparent,
      @NonNull AutofitTextView tvNumber) {
    this.rootView = rootView;
    this.passwordtipmessage = passwordtipmessage;
    this.passwordtipparent = passwordtipparent;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordTipContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordTipContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params; addView attaches the root when requested and needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.password_tip_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordTipContainerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.passwordtipmessage;
      TextView passwordtipmessage = ViewBindings.findChildViewById(rootView, id);
      if (passwordtipmessage == null) {
        break missingId;
      }

      id = R.id.passwordtipparent;
      LinearLayout passwordtipparent = ViewBindings.findChildViewById(rootView, id);
      if (passwordtipparent == null) {
        break missingId;
      }

      id = R.id.tv_number;
      AutofitTextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      return new PasswordTipContainerBinding((LinearLayout) rootView, passwordtipmessage,
          passwordtipparent, tvNumber);
    }
    // Example: if passwordtipmessage and passwordtipparent are found but tv_number is not, the
    // message ends in a name of the form package:id/tv_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
