/*
 * Holds typed references to the views of one inflated layout: two buttons, a label and a text
 * input under a LinearLayout root. Both inflate overloads lead into bind, which resolves all four
 * views before it builds the object, so every public field is non-null once a binding exists.
 * Callers use getRoot to hand the tree to whatever displays it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class DialogReferralOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton btnCancel;

  @NonNull
  public final TextCapWordsButton btnEnterPromoCode;

  @NonNull
  public final TextView editText1;

  @NonNull
  public final EditText textReferralOther;

  private DialogReferralOtherBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton btnCancel, @NonNull TextCapWordsButton btnEnterPromoCode,
      @NonNull TextView editText1, @NonNull EditText textReferralOther) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnEnterPromoCode = btnEnterPromoCode;
    this.editText1 = editText1;
    this.textReferralOther = textReferralOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReferralOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReferralOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs. Attaching is done by hand afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_referral_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReferralOtherBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // The lookups run in a fixed order, so if btnCancel and editText1 are both absent the error
      // names btnCancel.
      TextCapWordsButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnEnterPromoCode;
      TextCapWordsButton btnEnterPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterPromoCode == null) {
        break missingId;
      }

      id = R.id.editText1;
      TextView editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.text_referral_other;
      EditText textReferralOther = ViewBindings.findChildViewById(rootView, id);
      if (textReferralOther == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root that is not a LinearLayout fails
      // here with a ClassCastException.
      return new DialogReferralOtherBinding((LinearLayout) rootView, btnCancel, btnEnterPromoCode,
          editText1, textReferralOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
