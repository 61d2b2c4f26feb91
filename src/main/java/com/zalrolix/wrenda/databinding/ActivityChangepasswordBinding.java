/*
 * Holds typed references to the views of the activity_changepassword layout: a ScrollView root
 * plus thirteen required views found beneath it, eight of them EditTexts. Either inflate overload
 * inflates the layout and hands the root to bind. bind looks up each id in a fixed order and
 * builds the binding only when every lookup succeeds. If any view is missing, bind throws a
 * NullPointerException that names the resource id it could not find, so a binding never exists
 * with a null field.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivityChangepasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object bind searched, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText accountsettingEdtConfirmNewPass;

  @NonNull
  public final EditText accountsettingEdtEmail;

  @NonNull
  public final EditText accountsettingEdtNewPass;

  @NonNull
  public final EditText accountsettingEdtOldPass;

  @NonNull
  public final EditText accountsettingFirstname;

  @NonNull
  public final EditText accountsettingLastname;

  @NonNull
  public final EditText accountsettingPhonenumber;

  @NonNull
  public final TextCapWordsButton btnChange;

  @NonNull
  public final ImageButton btnInviteCodeHelp;

  @NonNull
  public final TextCapWordsButton btnResendEmail;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText edtInviteCode;

  @NonNull
  public final TextView updateAddressNoticeTitle;

  /**
   * Private, so the only way to get an instance is through bind, which passes only references it
   * has already checked for null. The constructor just stores them.
   */
  private ActivityChangepasswordBinding(@NonNull ScrollView rootView,
      @NonNull EditText accountsettingEdtConfirmNewPass, @NonNull EditText accountsettingEdtEmail,
      @NonNull EditText accountsettingEdtNewPass, @NonNull EditText accountsettingEdtOldPass,
      @NonNull EditText accountsettingFirstname, @NonNull EditText accountsettingLastname,
      @NonNull EditText accountsettingPhonenumber, @NonNull TextCapWordsButton btnChange,
      @NonNull ImageButton btnInviteCodeHelp, @NonNull TextCapWordsButton btnResendEmail,
      @NonNull LinearLayout container, @NonNull EditText edtInviteCode,
      @NonNull TextView updateAddressNoticeTitle) {
    this.rootView = rootView;
    this.accountsettingEdtConfirmNewPass = accountsettingEdtConfirmNewPass;
    this.accountsettingEdtEmail = accountsettingEdtEmail;
    this.accountsettingEdtNewPass = accountsettingEdtNewPass;
    this.accountsettingEdtOldPass = accountsettingEdtOldPass;
    this.accountsettingFirstname = accountsettingFirstname;
    this.accountsettingLastname = accountsettingLastname;
    this.accountsettingPhonenumber = accountsettingPhonenumber;
    this.btnChange = btnChange;
    this.btnInviteCodeHelp = btnInviteCodeHelp;
    this.btnResendEmail = btnResendEmail;
    this.container = container;
    this.edtInviteCode = edtInviteCode;
    this.updateAddressNoticeTitle = updateAddressNoticeTitle;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers get the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root receives no layout params from a parent and is attached to
   * nothing.
   */
  @NonNull
  public static ActivityChangepasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the view itself, so bind receives the
   * layout's own root rather than the parent. The parent is still passed so the inflater can build
   * layout params for the root. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ActivityChangepasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_changepassword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangepasswordBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the first view that came
    // back null.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path below. Only reaching
    // the return inside it produces a binding.
    missingId: {
      id = R.id.accountsetting_edtConfirmNewPass;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id. A view with this id but a different class fails with a ClassCastException on this
      // assignment instead.
      EditText accountsettingEdtConfirmNewPass = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingEdtConfirmNewPass == null) {
        break missingId;
      }

      id = R.id.accountsetting_edtEmail;
      EditText accountsettingEdtEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingEdtEmail == null) {
        break missingId;
      }

      id = R.id.accountsetting_edtNewPass;
      EditText accountsettingEdtNewPass = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingEdtNewPass == null) {
        break missingId;
      }

      id = R.id.accountsetting_edtOldPass;
      EditText accountsettingEdtOldPass = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingEdtOldPass == null) {
        break missingId;
      }

      id = R.id.accountsetting_firstname;
      EditText accountsettingFirstname = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingFirstname == null) {
        break missingId;
      }

      id = R.id.accountsetting_lastname;
      EditText accountsettingLastname = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingLastname == null) {
        break missingId;
      }

      id = R.id.accountsetting_phonenumber;
      EditText accountsettingPhonenumber = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingPhonenumber == null) {
        break missingId;
      }

      // Lookups run in field order, so the first gap wins. For example, if both btnChange and
      // container are absent, the exception names btnChange because it is checked earlier.
      id = R.id.btnChange;
      TextCapWordsButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btnInviteCodeHelp;
      ImageButton btnInviteCodeHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteCodeHelp == null) {
        break missingId;
      }

      id = R.id.btnResendEmail;
      TextCapWordsButton btnResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnResendEmail == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edtInviteCode;
      EditText edtInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (edtInviteCode == null) {
        break missingId;
      }

      id = R.id.update_address_notice_title;
      TextView updateAddressNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateAddressNoticeTitle == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed. A missing child is therefore
      // reported before a root that is not a ScrollView, which would fail here with a
      // ClassCastException.
      return new ActivityChangepasswordBinding((ScrollView) rootView, accountsettingEdtConfirmNewPass,
          accountsettingEdtEmail, accountsettingEdtNewPass, accountsettingEdtOldPass,
          accountsettingFirstname, accountsettingLastname, accountsettingPhonenumber, btnChange,
          btnInviteCodeHelp, btnResendEmail, container, edtInviteCode, updateAddressNoticeTitle);
    }
    // Turns the numeric id into its full package:type/entry resource name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
