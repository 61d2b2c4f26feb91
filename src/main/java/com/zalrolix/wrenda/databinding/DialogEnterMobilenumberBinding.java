/*
 * Maps the dialog_enter_mobilenumber layout onto typed fields: a FrameLayout, an ImageButton, an
 * EditText and title and message TextViews, all beneath a LinearLayout root. The inflate overloads
 * build the view tree and hand it to bind. bind resolves the five children by id and either
 * returns the complete binding or throws, naming the first id it could not find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class DialogEnterMobilenumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout PhoneNumberFrame;

  @NonNull
  public final ImageButton btnPhoneNumberHelp;

  @NonNull
  public final EditText shippingaddressPhoneNumber;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogEnterMobilenumberBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout PhoneNumberFrame, @NonNull ImageButton btnPhoneNumberHelp,
      @NonNull EditText shippingaddressPhoneNumber, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.PhoneNumberFrame = PhoneNumberFrame;
    this.btnPhoneNumberHelp = btnPhoneNumberHelp;
    this.shippingaddressPhoneNumber = shippingaddressPhoneNumber;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterMobilenumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterMobilenumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout parameters at this point; attaching is a separate
    // addView step that needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_enter_mobilenumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterMobilenumberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five lookups run in declaration order. If the help button is missing, for example, the
    // block breaks with id equal to R.id.btnPhoneNumberHelp, and the input and both text views are
    // never searched.
    missingId: {
      id = R.id.PhoneNumberFrame;
      FrameLayout PhoneNumberFrame = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumberFrame == null) {
        break missingId;
      }

      id = R.id.btnPhoneNumberHelp;
      ImageButton btnPhoneNumberHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneNumberHelp == null) {
        break missingId;
      }

      id = R.id.shippingaddress_phone_number;
      EditText shippingaddressPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (shippingaddressPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child was found; another root type
      // throws ClassCastException.
      return new DialogEnterMobilenumberBinding((LinearLayout) rootView, PhoneNumberFrame,
          btnPhoneNumberHelp, shippingaddressPhoneNumber, tvMessage, tvTitle);
    }
    // The resource name, not the raw integer, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
