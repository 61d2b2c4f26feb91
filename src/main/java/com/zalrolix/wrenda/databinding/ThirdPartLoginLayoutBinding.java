/*
 * Holds typed references to the five children of a login section layout under a LinearLayout root.
 * The children are a divider, an inner LinearLayout, two TextCapWordsButton views and a TextView.
 * Callers get an instance from inflate, which inflates and optionally attaches the layout, or from
 * bind on an existing view. bind resolves the children in declaration order and throws at the
 * first one missing, so a returned instance has every looked-up field non-null.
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

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ThirdPartLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so the lookup accepts any view class under item_divider.
   */
  @NonNull
  public final View itemDivider;

  @NonNull
  public final LinearLayout llThirdPartLogin;

  @NonNull
  public final TextCapWordsButton loginFacebook;

  @NonNull
  public final TextCapWordsButton loginGoogle;

  @NonNull
  public final TextView signInForgetpasswordOr;

  private ThirdPartLoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull View itemDivider,
      @NonNull LinearLayout llThirdPartLogin, @NonNull TextCapWordsButton loginFacebook,
      @NonNull TextCapWordsButton loginGoogle, @NonNull TextView signInForgetpasswordOr) {
    this.rootView = rootView;
    this.itemDivider = itemDivider;
    this.llThirdPartLogin = llThirdPartLogin;
    this.loginFacebook = loginFacebook;
    this.loginGoogle = loginGoogle;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThirdPartLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThirdPartLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false and is honoured by addView below.
    // parent still supplies layout parameters without being added to twice.
    View root = inflater.inflate(R.layout.third_part_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThirdPartLoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each overwrites id first. If loginFacebook is found but
    // loginGoogle is not, id still holds loginGoogle's value when the block is left, and the
    // exception names that resource.
    missingId: {
      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.llThirdPartLogin;
      LinearLayout llThirdPartLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThirdPartLogin == null) {
        break missingId;
      }

      id = R.id.loginFacebook;
      // The generic lookup is typed by the variable, so a view of another class under this id
      // throws ClassCastException here rather than the missing-view error.
      TextCapWordsButton loginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebook == null) {
        break missingId;
      }

      id = R.id.loginGoogle;
      TextCapWordsButton loginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (loginGoogle == null) {
        break missingId;
      }

      id = R.id.sign_in_forgetpassword_or;
      TextView signInForgetpasswordOr = ViewBindings.findChildViewById(rootView, id);
      if (signInForgetpasswordOr == null) {
        break missingId;
      }

      // The root cast comes last, after all five children are confirmed, and throws
      // ClassCastException if the root is not a LinearLayout.
      return new ThirdPartLoginLayoutBinding((LinearLayout) rootView, itemDivider, llThirdPartLogin,
          loginFacebook, loginGoogle, signInForgetpasswordOr);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
