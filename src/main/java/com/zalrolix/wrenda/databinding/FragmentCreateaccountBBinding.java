/*
 * Gives typed access to the views of the fragment_createaccount_b layout, whose root is a
 * ScrollView. The inflate overloads inflate that layout and delegate to bind, which can also be
 * called on a root inflated elsewhere. bind resolves each required child id in turn, stops at the
 * first one absent and throws a NullPointerException naming it. Otherwise it passes every view,
 * plus a nested PasswordTipContainerBinding for the password tip area, to the private constructor
 * that fills the final fields.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

/**
 * Instances are immutable snapshots of one inflated tree; each public field is final and non-null
 * once bind returns.
 */
public final class FragmentCreateaccountBBinding implements ViewBinding {
  /**
   * Same object as viewparent; returned by getRoot for the ViewBinding interface.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextCapWordsButton btnCreateAccount;

  @NonNull
  public final TextView btnHaveAccount;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final FrameLayout containerTermsAndPrivacy;

  @NonNull
  public final TextView createAccountLoginInfo;

  @NonNull
  public final LinearLayout createaccountInformation;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtFirstname;

  @NonNull
  public final EditText edtLastname;

  @NonNull
  public final EditText edtPassword;

  /**
   * focusView and itemDivider are typed as plain View, so callers get only View methods on them
   * unless they cast.
   */
  @NonNull
  public final View focusView;

  @NonNull
  public final View itemDivider;

  /**
   * Holds the nested binding built from the included container, not the container view itself.
   */
  @NonNull
  public final PasswordTipContainerBinding passwordtipcontainer;

  @NonNull
  public final TextView signInForgetpasswordOr;

  @NonNull
  public final TextCapWordsButton signInLoginGoogle;

  /**
   * Name follows the id sing_in_loginFacebook exactly, so its spelling differs from
   * signInLoginGoogle.
   */
  @NonNull
  public final TextCapWordsButton singInLoginFacebook;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final TextView txtSignUpDescription;

  @NonNull
  public final ScrollView viewparent;

  /**
   * Private so construction goes through bind, after every lookup has succeeded.
   */
  private FragmentCreateaccountBBinding(@NonNull ScrollView rootView,
      @NonNull TextCapWordsButton btnCreateAccount, @NonNull TextView btnHaveAccount,
      @NonNull FrameLayout buttonContainer, @NonNull FrameLayout containerTermsAndPrivacy,
      @NonNull TextView createAccountLoginInfo, @NonNull LinearLayout createaccountInformation,
      @NonNull EditText edtEmail, @NonNull EditText edtFirstname, @NonNull EditText edtLastname,
      @NonNull EditText edtPassword, @NonNull View focusView, @NonNull View itemDivider,
      @NonNull PasswordTipContainerBinding passwordtipcontainer,
      @NonNull TextView signInForgetpasswordOr,
      @NonNull TextCapWordsButton signInLoginGoogle,
      @NonNull TextCapWordsButton singInLoginFacebook, @NonNull TextView tvTermsAndPrivacy,
      @NonNull TextView txtSignUpDescription, @NonNull ScrollView viewparent) {
    this.rootView = rootView;
    this.btnCreateAccount = btnCreateAccount;
    this.btnHaveAccount = btnHaveAccount;
    this.buttonContainer = buttonContainer;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.createAccountLoginInfo = createAccountLoginInfo;
    this.createaccountInformation = createaccountInformation;
    this.edtEmail = edtEmail;
    this.edtFirstname = edtFirstname;
    this.edtLastname = edtLastname;
    this.edtPassword = edtPassword;
    this.focusView = focusView;
    this.itemDivider = itemDivider;
    this.passwordtipcontainer = passwordtipcontainer;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.signInLoginGoogle = signInLoginGoogle;
    this.singInLoginFacebook = singInLoginFacebook;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.txtSignUpDescription = txtSignUpDescription;
    this.viewparent = viewparent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The outer ScrollView of the layout, to be attached to the screen or returned as content.
    return rootView;
  }

  @NonNull
  public static FragmentCreateaccountBBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateaccountBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, which would make it return the parent. The parent
    // still supplies layout params, and attaching by hand afterwards keeps the inflated root as
    // the value bound.
    View root = inflater.inflate(R.layout.fragment_createaccount_b, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateaccountBBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // Normal completion is only the return inside the block; reaching the code after it means a
    // break fired and id holds the failed id. Lookups go in the listed order, so with both
    // focus_view and item_divider absent the error names focus_view, the earlier one.
    missingId: {
      id = R.id.btnCreateAccount;
      TextCapWordsButton btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.btnHaveAccount;
      TextView btnHaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnHaveAccount == null) {
        break missingId;
      }

      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.containerTermsAndPrivacy;
      FrameLayout containerTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (containerTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.createAccountLoginInfo;
      TextView createAccountLoginInfo = ViewBindings.findChildViewById(rootView, id);
      if (createAccountLoginInfo == null) {
        break missingId;
      }

      id = R.id.createaccount_information;
      LinearLayout createaccountInformation = ViewBindings.findChildViewById(rootView, id);
      if (createaccountInformation == null) {
        break missingId;
      }

      id = R.id.edtEmail;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.edtFirstname;
      EditText edtFirstname = ViewBindings.findChildViewById(rootView, id);
      if (edtFirstname == null) {
        break missingId;
      }

      id = R.id.edtLastname;
      EditText edtLastname = ViewBindings.findChildViewById(rootView, id);
      if (edtLastname == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      EditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.focus_view;
      // findChildViewById looks among the descendants of rootView and yields null for an id it
      // cannot find, which each check turns into a break.
      View focusView = ViewBindings.findChildViewById(rootView, id);
      if (focusView == null) {
        break missingId;
      }

      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.passwordtipcontainer;
      // Found as a plain View and null-checked first, so the nested bind below never receives
      // null.
      View passwordtipcontainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordtipcontainer == null) {
        break missingId;
      }
      // Wraps the found container in the nested binding stored in passwordtipcontainer.
      PasswordTipContainerBinding binding_passwordtipcontainer = PasswordTipContainerBinding.bind(passwordtipcontainer);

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

      // Only reached when all lookups succeeded; a root that is not a ScrollView fails here with a
      // ClassCastException instead of the missing-view error.
      ScrollView viewparent = (ScrollView) rootView;

      // Arguments follow the constructor's parameter order. Same-typed neighbours, such as the
      // EditTexts or the two TextCapWordsButtons for sign-in, could be swapped without a compile
      // error, so the order must stay in step.
      return new FragmentCreateaccountBBinding((ScrollView) rootView, btnCreateAccount,
          btnHaveAccount, buttonContainer, containerTermsAndPrivacy, createAccountLoginInfo,
          createaccountInformation, edtEmail, edtFirstname, edtLastname, edtPassword, focusView,
          itemDivider, binding_passwordtipcontainer, signInForgetpasswordOr, signInLoginGoogle,
          singInLoginFacebook, tvTermsAndPrivacy, txtSignUpDescription, viewparent);
    }
    // Turns the failed integer id into its package:type/entry resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first required view the layout lacks, so a broken layout fails at bind time
    // rather than on later field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
