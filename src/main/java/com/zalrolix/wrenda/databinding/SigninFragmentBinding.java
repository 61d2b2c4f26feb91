/*
 * Binds the signin_fragment layout, whose root is a ScrollView, to typed fields for a sign-in
 * form. The form has email and password inputs, sign-in and forgot-password views, two further
 * TextCapWordsButton sign-in buttons, a divider row with its "or" text and a container. inflate
 * turns the layout resource into views and passes the root to bind. bind finds nine child views by
 * ID in a fixed order and builds the binding only when every one exists. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class SigninFragmentBinding implements ViewBinding {
  /**
   * Set from a cast in bind, so the layout's root element must be a ScrollView or binding fails
   * with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnForgetPassword;

  @NonNull
  public final TextCapWordsButton btnSignIn;

  /**
   * A LinearLayout, so callers can add or remove child views in it through this field.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText edtEmailLogin;

  @NonNull
  public final EditText edtPasswordLogin;

  /**
   * Here item_divider is bound as a LinearLayout. If the layout puts a different view class under
   * this ID, the lookup's cast throws ClassCastException.
   */
  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final TextView signInForgetpasswordOr;

  @NonNull
  public final TextCapWordsButton signInLoginGoogle;

  @NonNull
  public final TextCapWordsButton singInLoginFacebook;

  private SigninFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView btnForgetPassword,
      @NonNull TextCapWordsButton btnSignIn, @NonNull LinearLayout container,
      @NonNull EditText edtEmailLogin, @NonNull EditText edtPasswordLogin,
      @NonNull LinearLayout itemDivider, @NonNull TextView signInForgetpasswordOr,
      @NonNull TextCapWordsButton signInLoginGoogle,
      @NonNull TextCapWordsButton singInLoginFacebook) {
    this.rootView = rootView;
    this.btnForgetPassword = btnForgetPassword;
    this.btnSignIn = btnSignIn;
    this.container = container;
    this.edtEmailLogin = edtEmailLogin;
    this.edtPasswordLogin = edtPasswordLogin;
    this.itemDivider = itemDivider;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.signInLoginGoogle = signInLoginGoogle;
    this.singInLoginFacebook = singInLoginFacebook;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SigninFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null here, so the root's layout_* attributes are not applied until the caller
    // adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigninFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only uses parent to create layout params. The view is
    // attached by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.signin_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigninFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // The labelled block lets any failed lookup jump straight to the exception, with id set to the
    // ID that returned null.
    missingId: {
      id = R.id.btnForgetPassword;
      TextView btnForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetPassword == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      TextCapWordsButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edtEmail_login;
      EditText edtEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (edtEmailLogin == null) {
        break missingId;
      }

      id = R.id.edtPassword_login;
      EditText edtPasswordLogin = ViewBindings.findChildViewById(rootView, id);
      if (edtPasswordLogin == null) {
        break missingId;
      }

      id = R.id.item_divider;
      // A view under item_divider that is not a LinearLayout causes a ClassCastException rather
      // than the missing-view exception.
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.sign_in_forgetpassword_or;
      TextView signInForgetpasswordOr = ViewBindings.findChildViewById(rootView, id);
      if (signInForgetpasswordOr == null) {
        break missingId;
      }

      id = R.id.sign_in_loginGoogle;
      TextCapWordsButton signInLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInLoginGoogle == null) {
        break missingId;
      }

      id = R.id.sing_in_loginFacebook;
      TextCapWordsButton singInLoginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (singInLoginFacebook == null) {
        break missingId;
      }

      // Only reached when all nine views were found; the argument order mirrors the constructor's
      // parameters.
      return new SigninFragmentBinding((ScrollView) rootView, btnForgetPassword, btnSignIn,
          container, edtEmailLogin, edtPasswordLogin, itemDivider, signInForgetpasswordOr,
          signInLoginGoogle, singInLoginFacebook);
    }
    // Reached only by a break. id names the first ID in lookup order that had no view in the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
