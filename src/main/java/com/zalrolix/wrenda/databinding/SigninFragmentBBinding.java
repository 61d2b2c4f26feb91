/*
 * Binds the signin_fragment_b layout, whose root is a ScrollView, to typed fields for a sign-in
 * form. The form has email and password inputs, sign-in and forgot-password views, two further
 * TextCapWordsButton sign-in buttons, a divider with its "or" text, terms and privacy views, a
 * logo area and sign-up texts. inflate creates the views from the layout resource and always
 * finishes in bind. bind looks up thirteen child IDs in a fixed order and builds the binding only
 * when every one exists. Otherwise it throws a NullPointerException naming the first ID it could
 * not find, so no field is ever null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class SigninFragmentBBinding implements ViewBinding {
  /**
   * The layout's top-level view. It comes from a cast in bind, so a root that is not a ScrollView
   * fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnForgetPassword;

  @NonNull
  public final TextCapWordsButton btnSignIn;

  @NonNull
  public final FrameLayout containerTermsAndPrivacy;

  @NonNull
  public final EditText edtEmailLogin;

  @NonNull
  public final EditText edtPasswordLogin;

  /**
   * Typed as plain View, so only View methods are available on it; the layout may use any view
   * class for item_divider here.
   */
  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView loginCreateAccountInfo;

  @NonNull
  public final RelativeLayout logoLayout;

  @NonNull
  public final TextView signInForgetpasswordOr;

  /**
   * Uses the custom TextCapWordsButton class, so the layout element with this ID must be of that
   * class or the lookup's cast fails.
   */
  @NonNull
  public final TextCapWordsButton signInLoginGoogle;

  @NonNull
  public final TextCapWordsButton singInLoginFacebook;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final TextView txtSignUpDescription;

  /**
   * Private: bind is the only caller, and it passes views it has already checked for null.
   */
  private SigninFragmentBBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnForgetPassword, @NonNull TextCapWordsButton btnSignIn,
      @NonNull FrameLayout containerTermsAndPrivacy, @NonNull EditText edtEmailLogin,
      @NonNull EditText edtPasswordLogin, @NonNull View itemDivider,
      @NonNull TextView loginCreateAccountInfo, @NonNull RelativeLayout logoLayout,
      @NonNull TextView signInForgetpasswordOr, @NonNull TextCapWordsButton signInLoginGoogle,
      @NonNull TextCapWordsButton singInLoginFacebook, @NonNull TextView tvTermsAndPrivacy,
      @NonNull TextView txtSignUpDescription) {
    this.rootView = rootView;
    this.btnForgetPassword = btnForgetPassword;
    this.btnSignIn = btnSignIn;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.edtEmailLogin = edtEmailLogin;
    this.edtPasswordLogin = edtPasswordLogin;
    this.itemDivider = itemDivider;
    this.loginCreateAccountInfo = loginCreateAccountInfo;
    this.logoLayout = logoLayout;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.signInLoginGoogle = signInLoginGoogle;
    this.singInLoginFacebook = singInLoginFacebook;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.txtSignUpDescription = txtSignUpDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SigninFragmentBBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params for the root are derived from the XML; the returned root
    // must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigninFragmentBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view manually keeps the inflated root as
    // the returned view while still using parent's layout params. When attachToParent is true, a
    // non-null parent is required.
    View root = inflater.inflate(R.layout.signin_fragment_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigninFragmentBBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Every block writes id before searching, so when a lookup returns null the break leaves id
    // naming exactly that view. Views later in the order are never searched.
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

      id = R.id.containerTermsAndPrivacy;
      FrameLayout containerTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (containerTermsAndPrivacy == null) {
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

      // Unlike the other lookups here, this one accepts any View subclass, so the missing-view
      // exception is the only way it can fail.
      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.loginCreateAccountInfo;
      TextView loginCreateAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (loginCreateAccountInfo == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      RelativeLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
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

      // The ID spelling sing_in_loginFacebook must match the layout exactly, or this lookup
      // returns null and bind throws for it.
      id = R.id.sing_in_loginFacebook;
      TextCapWordsButton singInLoginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (singInLoginFacebook == null) {
        break missingId;
      }

      id = R.id.tvTermsAndPrivacy;
      TextView tvTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.txtSignUpDescription;
      TextView txtSignUpDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSignUpDescription == null) {
        break missingId;
      }

      // Runs only when all thirteen lookups produced views; the arguments follow the constructor's
      // parameter order one for one.
      return new SigninFragmentBBinding((ScrollView) rootView, btnForgetPassword, btnSignIn,
          containerTermsAndPrivacy, edtEmailLogin, edtPasswordLogin, itemDivider,
          loginCreateAccountInfo, logoLayout, signInForgetpasswordOr, signInLoginGoogle,
          singInLoginFacebook, tvTermsAndPrivacy, txtSignUpDescription);
    }
    // id still holds the first ID, in lookup order, that had no view. Its resource name makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
