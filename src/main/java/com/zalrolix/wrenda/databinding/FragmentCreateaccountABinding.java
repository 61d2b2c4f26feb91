/*
 * Holds typed references to the views of the fragment_createaccount_a layout, so callers reach
 * each widget without repeated id lookups. Callers either use one of the inflate overloads, which
 * end in bind, or pass an already inflated root straight to bind. bind looks up each required
 * child by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. Only when all of them are present does it build the immutable instance through the private
 * constructor. The layout root must be a ScrollView, and the password tip area is exposed as a
 * nested PasswordTipContainerBinding rather than a bare view.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

/**
 * Every field is final and set once by the constructor, so a binding always reflects the single
 * view tree it was bound to; binding another tree means calling bind again with that root.
 */
public final class FragmentCreateaccountABinding implements ViewBinding {
  /**
   * Same object as viewparent; kept private and returned through getRoot to meet the ViewBinding
   * contract.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * PhoneNumberFrame and its ThirdParty twin, like the two help buttons and the two phone
   * EditTexts below, come in pairs, and bind requires both members of each pair to exist in the
   * layout.
   */
  @NonNull
  public final FrameLayout PhoneNumberFrame;

  @NonNull
  public final FrameLayout PhoneNumberFrameThirdParty;

  @NonNull
  public final TextCapWordsButton btnCreateAccount;

  @NonNull
  public final TextView btnHaveAccount;

  @NonNull
  public final ImageButton btnPhoneNumberHelp;

  @NonNull
  public final ImageButton btnPhoneNumberHelpThirdParty;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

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
   * Custom view type; findChildViewById returns a generic result, so a view with this id but
   * another class would fail with a ClassCastException at the assignment in bind rather than with
   * the missing-view error.
   */
  @NonNull
  public final ThirdPartSignView mThirdPartSignView;

  /**
   * Not a view but the nested binding built from the included container, so its children are
   * reached through this object.
   */
  @NonNull
  public final PasswordTipContainerBinding passwordtipcontainer;

  @NonNull
  public final EditText shippingaddressPhoneNumber;

  @NonNull
  public final EditText shippingaddressPhoneNumberThirdParty;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final TextView txtAnd;

  @NonNull
  public final TextView txtSignUpDescription;

  /**
   * Holds the root cast to ScrollView, identical to rootView, and exposed publicly under the root
   * element's id.
   */
  @NonNull
  public final ScrollView viewparent;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null.
   */
  private FragmentCreateaccountABinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout PhoneNumberFrame, @NonNull FrameLayout PhoneNumberFrameThirdParty,
      @NonNull TextCapWordsButton btnCreateAccount, @NonNull TextView btnHaveAccount,
      @NonNull ImageButton btnPhoneNumberHelp, @NonNull ImageButton btnPhoneNumberHelpThirdParty,
      @NonNull FrameLayout buttonContainer, @NonNull AppCompatCheckBox chkShowPassword,
      @NonNull FrameLayout containerTermsAndPrivacy, @NonNull TextView createAccountLoginInfo,
      @NonNull LinearLayout createaccountInformation, @NonNull EditText edtEmail,
      @NonNull EditText edtFirstname, @NonNull EditText edtLastname, @NonNull EditText edtPassword,
      @NonNull ThirdPartSignView mThirdPartSignView,
      @NonNull PasswordTipContainerBinding passwordtipcontainer,
      @NonNull EditText shippingaddressPhoneNumber,
      @NonNull EditText shippingaddressPhoneNumberThirdParty, @NonNull TextView tvTermsAndPrivacy,
      @NonNull TextView txtAnd, @NonNull TextView txtSignUpDescription,
      @NonNull ScrollView viewparent) {
    this.rootView = rootView;
    this.PhoneNumberFrame = PhoneNumberFrame;
    this.PhoneNumberFrameThirdParty = PhoneNumberFrameThirdParty;
    this.btnCreateAccount = btnCreateAccount;
    this.btnHaveAccount = btnHaveAccount;
    this.btnPhoneNumberHelp = btnPhoneNumberHelp;
    this.btnPhoneNumberHelpThirdParty = btnPhoneNumberHelpThirdParty;
    this.buttonContainer = buttonContainer;
    this.chkShowPassword = chkShowPassword;
    this.containerTermsAndPrivacy = containerTermsAndPrivacy;
    this.createAccountLoginInfo = createAccountLoginInfo;
    this.createaccountInformation = createaccountInformation;
    this.edtEmail = edtEmail;
    this.edtFirstname = edtFirstname;
    this.edtLastname = edtLastname;
    this.edtPassword = edtPassword;
    this.mThirdPartSignView = mThirdPartSignView;
    this.passwordtipcontainer = passwordtipcontainer;
    this.shippingaddressPhoneNumber = shippingaddressPhoneNumber;
    this.shippingaddressPhoneNumberThirdParty = shippingaddressPhoneNumberThirdParty;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.txtAnd = txtAnd;
    this.txtSignUpDescription = txtSignUpDescription;
    this.viewparent = viewparent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the layout's outer ScrollView, the view to attach to the screen or hand back as
    // content.
    return rootView;
  }

  @NonNull
  public static FragmentCreateaccountABinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateaccountABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches; parent is still used to build the root's
    // layout params. Attaching by hand below keeps the inflated root as the value bound, where an
    // attaching inflate would have returned the parent instead.
    View root = inflater.inflate(R.layout.fragment_createaccount_a, parent, false);
    // attachToParent true needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateaccountABinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // The labeled block is left either by the return with a complete binding or by a break, so the
    // code after the block runs only when a lookup failed and id still names that view. Checks run
    // in the listed order: if edtEmail and edtPassword were both absent, the checks would stop at
    // edtEmail and the message would name only it.
    missingId: {
      id = R.id.PhoneNumberFrame;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id.
      FrameLayout PhoneNumberFrame = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumberFrame == null) {
        break missingId;
      }

      id = R.id.PhoneNumberFrame_ThirdParty;
      FrameLayout PhoneNumberFrameThirdParty = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumberFrameThirdParty == null) {
        break missingId;
      }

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

      id = R.id.btnPhoneNumberHelp;
      ImageButton btnPhoneNumberHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneNumberHelp == null) {
        break missingId;
      }

      id = R.id.btnPhoneNumberHelp_ThirdParty;
      ImageButton btnPhoneNumberHelpThirdParty = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneNumberHelpThirdParty == null) {
        break missingId;
      }

      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.chkShowPassword;
      AppCompatCheckBox chkShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (chkShowPassword == null) {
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

      id = R.id.mThirdPartSignView;
      ThirdPartSignView mThirdPartSignView = ViewBindings.findChildViewById(rootView, id);
      if (mThirdPartSignView == null) {
        break missingId;
      }

      id = R.id.passwordtipcontainer;
      // Looked up as a plain View so the null check happens before binding; the nested bind is
      // only given a view that exists.
      View passwordtipcontainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordtipcontainer == null) {
        break missingId;
      }
      // Wraps the found container in the nested binding type stored in the passwordtipcontainer
      // field.
      PasswordTipContainerBinding binding_passwordtipcontainer = PasswordTipContainerBinding.bind(passwordtipcontainer);

      id = R.id.shippingaddress_phone_number;
      EditText shippingaddressPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (shippingaddressPhoneNumber == null) {
        break missingId;
      }

      id = R.id.shippingaddress_phone_number_ThirdParty;
      EditText shippingaddressPhoneNumberThirdParty = ViewBindings.findChildViewById(rootView, id);
      if (shippingaddressPhoneNumberThirdParty == null) {
        break missingId;
      }

      id = R.id.tvTermsAndPrivacy;
      TextView tvTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_and;
      TextView txtAnd = ViewBindings.findChildViewById(rootView, id);
      if (txtAnd == null) {
        break missingId;
      }

      id = R.id.txtSignUpDescription;
      TextView txtSignUpDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSignUpDescription == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast throws ClassCastException if bind was
      // given a root that is not a ScrollView, and the same holds for the first constructor
      // argument.
      ScrollView viewparent = (ScrollView) rootView;

      // Argument order must match the constructor's parameter list, because many neighbours share
      // a type (several EditTexts and TextViews) and a swap would still compile.
      return new FragmentCreateaccountABinding((ScrollView) rootView, PhoneNumberFrame,
          PhoneNumberFrameThirdParty, btnCreateAccount, btnHaveAccount, btnPhoneNumberHelp,
          btnPhoneNumberHelpThirdParty, buttonContainer, chkShowPassword, containerTermsAndPrivacy,
          createAccountLoginInfo, createaccountInformation, edtEmail, edtFirstname, edtLastname,
          edtPassword, mThirdPartSignView, binding_passwordtipcontainer,
          shippingaddressPhoneNumber, shippingaddressPhoneNumberThirdParty, tvTermsAndPrivacy,
          txtAnd, txtSignUpDescription, viewparent);
    }
    // getResourceName turns the integer id into its full resource name, in package:type/entry
    // form, so the message points at the layout entry instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first view the layout lacks, so the failure shows at bind or inflate time,
    // before any field could be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
