/*
 * Binds the signin_fragment_a layout, whose root is a ScrollView, to typed fields for the sign-in
 * form. The form has email and password inputs, a show-password checkbox, a sign-in button, a
 * forgot-password text, terms and privacy views, a logo area, an offer text and a
 * ThirdPartSignView. inflate creates the tree from the layout resource and hands the root to bind.
 * bind resolves the twelve child IDs one after another and constructs the binding only if every
 * one is present. Otherwise it throws a NullPointerException naming the first ID it could not
 * find.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.account.ThirdPartSignView;

public final class SigninFragmentABinding implements ViewBinding {
  /**
   * Held as ScrollView because bind casts the root to it. A layout whose top-level element is
   * anything else makes bind throw ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnForgetPassword;

  /**
   * TextCapWordsButton is a class from com.zalrolix.views, so the element with ID btnSignIn in the
   * layout must be of that class or a subclass.
   */
  @NonNull
  public final TextCapWordsButton btnSignIn;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

  @NonNull
  public final FrameLayout containerTermsAndPrivacy;

  @NonNull
  public final EditText edtEmailLogin;

  @NonNull
  public final EditText edtPasswordLogin;

  @NonNull
  public final TextView loginCreateAccountInfo;

  @NonNull
  public final RelativeLayout logoLayout;

  /**
   * Typed as the app's own ThirdPartSignView. The lookup casts to that class, so the layout
   * element must be one.
   */
  @NonNull
  public final ThirdPartSignView mThirdPartSignView;

  @NonNull
  public final TextView textSpecialOffer;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final TextView txtSignUpDescription;

  /**
   * Private: instances come only from bind, which guarantees that every argument is a found,
   * non-null view.
   */
  private SigninFragmentABinding(@NonNull ScrollView rootView,
      @NonNull TextView btnForgetPassword, @NonNull TextCapWordsButton btnSignIn,
      @NonNull AppCompatCheckBox chkShowPassword,
      @NonNull FrameLayout containerTermsAndPrivacy, @NonNull EditText edtEmailLogin,
      @NonNull EditText edtPasswordLogin, @NonNull TextView loginCreateAccountInfo,
      @NonNull RelativeLayout logoLayout, @NonNull ThirdPartSignView mThirdPartSignView,
      @NonNull TextView textSpecialOffer, @NonNull TextView tvTermsAndPrivacy,
      @NonNull TextView txtSignUpDescription) {
    this.rootView = rootView;
    this.btnForgetPassword = btnForgetPassword;
    this.btnSignIn = btnSignIn;
    this.chkShowPassword = chkShowPassword;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.edtEmailLogin = edtEmailLogin;
    this.edtPasswordLogin = edtPasswordLogin;
    this.loginCreateAccountInfo = loginCreateAccountInfo;
    this.logoLayout = logoLayout;
    this.mThirdPartSignView = mThirdPartSignView;
    this.textSpecialOffer = textSpecialOffer;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.txtSignUpDescription = txtSignUpDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SigninFragmentABinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created without a parent, so its layout_* attributes are not turned into layout
    // params; pass a parent through the other overload when those matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigninFragmentABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater only uses parent for layout params; attaching,
    // if asked for, happens in the addView call below. With a null parent, attachToParent must be
    // false.
    View root = inflater.inflate(R.layout.signin_fragment_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigninFragmentABinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each block records the ID before its lookup. If a view is absent, the break jumps past the
    // return with id still naming it, for example R.id.edtPassword_login when the password field
    // is missing.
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

      id = R.id.chkShowPassword;
      // The checkbox is typed as AppCompatCheckBox. The lookup's result is cast to the variable's
      // type, so a plain CheckBox under this ID would throw ClassCastException instead of taking
      // the missing-view path.
      AppCompatCheckBox chkShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (chkShowPassword == null) {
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

      id = R.id.mThirdPartSignView;
      // A view of another class under mThirdPartSignView would fail with a ClassCastException
      // here, not with the missing-view exception below.
      ThirdPartSignView mThirdPartSignView = ViewBindings.findChildViewById(rootView, id);
      if (mThirdPartSignView == null) {
        break missingId;
      }

      id = R.id.text_special_offer;
      TextView textSpecialOffer = ViewBindings.findChildViewById(rootView, id);
      if (textSpecialOffer == null) {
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

      // Reached only after all twelve lookups succeed; the argument order must match the private
      // constructor's parameter list.
      return new SigninFragmentABinding((ScrollView) rootView, btnForgetPassword, btnSignIn,
          chkShowPassword, containerTermsAndPrivacy, edtEmailLogin, edtPasswordLogin,
          loginCreateAccountInfo, logoLayout, mThirdPartSignView, textSpecialOffer,
          tvTermsAndPrivacy, txtSignUpDescription);
    }
    // Reached only by a break, so id is always the first ID in lookup order that had no matching
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
