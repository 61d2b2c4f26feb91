/*
 * Wraps the create-account screen layout so code can reach its views through typed fields instead
 * of repeated lookups. A caller either inflates the layout with one of the inflate methods or
 * passes an already inflated root to bind. Both paths end in bind, which looks up each required
 * child by ID, wraps the nested password-tip view in its own binding, and hands everything to the
 * private constructor. If any required view is absent, bind throws before an instance exists, so
 * every field of a returned object is non-null and fixed for its lifetime.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

/**
 * Instances are immutable holders: all fields are final, and only bind can create one because the
 * constructor is private.
 */
public final class FragmentCreateaccountBinding implements ViewBinding {
  /**
   * The layout's root, cast to ScrollView in bind and returned by getRoot; it is the same object
   * as viewparent.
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
  public final FrameLayout container;

  @NonNull
  public final FrameLayout containerTermsAndPrivacy;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtFirstname;

  @NonNull
  public final EditText edtLastname;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final ImageView imageLogoTwoline;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final LinearLayout layoutTipTwoline;

  /**
   * Holds a binding for the included password-tip layout rather than a plain view, so that
   * layout's children are reached through passwordtipcontainer's own fields.
   */
  @NonNull
  public final PasswordTipContainerBinding passwordtipcontainer;

  @NonNull
  public final TextView signInForgetpasswordOr;

  @NonNull
  public final TextCapWordsButton signInLoginGoogle;

  @NonNull
  public final TextCapWordsButton singInLoginFacebook;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final AutofitTextView txtAccountTwoline;

  @NonNull
  public final TextView txtSignUpDescription;

  /**
   * Same ScrollView object as rootView, because bind assigns both from the single root, so a
   * change made through one is seen through the other.
   */
  @NonNull
  public final ScrollView viewparent;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it stores the
   * references and does no checks of its own.
   */
  private FragmentCreateaccountBinding(@NonNull ScrollView rootView,
      @NonNull TextCapWordsButton btnCreateAccount, @NonNull TextView btnHaveAccount,
      @NonNull FrameLayout buttonContainer, @NonNull FrameLayout container,
      @NonNull FrameLayout containerTermsAndPrivacy, @NonNull EditText edtEmail,
      @NonNull EditText edtFirstname, @NonNull EditText edtLastname, @NonNull EditText edtPassword,
      @NonNull ImageView imageLogoTwoline, @NonNull LinearLayout itemDivider,
      @NonNull LinearLayout layoutTip, @NonNull LinearLayout layoutTipTwoline,
      @NonNull PasswordTipContainerBinding passwordtipcontainer,
      @NonNull TextView signInForgetpasswordOr,
      @NonNull TextCapWordsButton signInLoginGoogle,
      @NonNull TextCapWordsButton singInLoginFacebook, @NonNull TextView textView,
      @NonNull TextView tvTermsAndPrivacy, @NonNull AutofitTextView txtAccountTwoline,
      @NonNull TextView txtSignUpDescription, @NonNull ScrollView viewparent) {
    this.rootView = rootView;
    this.btnCreateAccount = btnCreateAccount;
    this.btnHaveAccount = btnHaveAccount;
    this.buttonContainer = buttonContainer;
    this.container = container;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.edtEmail = edtEmail;
    this.edtFirstname = edtFirstname;
    this.edtLastname = edtLastname;
    this.edtPassword = edtPassword;
    this.imageLogoTwoline = imageLogoTwoline;
    this.itemDivider = itemDivider;
    this.layoutTip = layoutTip;
    this.layoutTipTwoline = layoutTipTwoline;
    this.passwordtipcontainer = passwordtipcontainer;
    this.signInForgetpasswordOr = signInForgetpasswordOr;
    this.signInLoginGoogle = signInLoginGoogle;
    this.singInLoginFacebook = singInLoginFacebook;
    this.textView = textView;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.txtAccountTwoline = txtAccountTwoline;
    this.txtSignUpDescription = txtSignUpDescription;
    this.viewparent = viewparent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout's root attributes are not turned into LayoutParams
   * and the result is not attached; the caller must add getRoot to a hierarchy.
   */
  @NonNull
  public static FragmentCreateaccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so the inflater
    // returns this layout's own root rather than parent. Parent is still used to build the root's
    // LayoutParams, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_createaccount, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCreateaccountBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; each step writes it before searching, so after a
    // break it names exactly the view that was not found.
    int id;
    // This labeled block serves as an early exit: a failed lookup breaks out to the error code
    // after the block, and only full success reaches the return inside it. Lookups run in the
    // listed order starting with btnCreateAccount, so when several views are missing, the earliest
    // one is the one reported.
    missingId: {
      id = R.id.btnCreateAccount;
      // findChildViewById searches the views under rootView and returns null when nothing has this
      // ID. The generic result assumes the view at this ID is a TextCapWordsButton; a view of
      // another type fails the assignment with ClassCastException.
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

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.containerTermsAndPrivacy;
      FrameLayout containerTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (containerTermsAndPrivacy == null) {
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

      id = R.id.image_logo_twoline;
      ImageView imageLogoTwoline = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoTwoline == null) {
        break missingId;
      }

      id = R.id.item_divider;
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.layout_tip;
      LinearLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTip == null) {
        break missingId;
      }

      id = R.id.layout_tip_twoline;
      LinearLayout layoutTipTwoline = ViewBindings.findChildViewById(rootView, id);
      if (layoutTipTwoline == null) {
        break missingId;
      }

      id = R.id.passwordtipcontainer;
      // Fetched as a plain View because it is the root of an included layout. It is then passed to
      // PasswordTipContainerBinding.bind, so the nested layout gets its own typed binding.
      View passwordtipcontainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordtipcontainer == null) {
        break missingId;
      }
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

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvTermsAndPrivacy;
      TextView tvTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_account_twoline;
      AutofitTextView txtAccountTwoline = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountTwoline == null) {
        break missingId;
      }

      id = R.id.txtSignUpDescription;
      TextView txtSignUpDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSignUpDescription == null) {
        break missingId;
      }

      // viewparent gets no lookup: it is the root itself cast to ScrollView, so a root of any
      // other type fails here with ClassCastException.
      ScrollView viewparent = (ScrollView) rootView;

      return new FragmentCreateaccountBinding((ScrollView) rootView, btnCreateAccount, btnHaveAccount,
          buttonContainer, container, containerTermsAndPrivacy, edtEmail, edtFirstname, edtLastname,
          edtPassword, imageLogoTwoline, itemDivider, layoutTip, layoutTipTwoline,
          binding_passwordtipcontainer, signInForgetpasswordOr, signInLoginGoogle, singInLoginFacebook,
          textView, tvTermsAndPrivacy, txtAccountTwoline, txtSignUpDescription, viewparent);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form, so the message names the layout ID; it throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports the absent view to the caller, and no partly built binding
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
