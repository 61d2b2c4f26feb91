/*
 * Binds the dialog_input_password layout, whose LinearLayout root holds an EditText and a
 * TextView, to two typed fields. Callers inflate through either overload or call bind on an
 * existing view. In each case bind must find both children, or it throws a NullPointerException
 * naming the absent id.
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

import com.zalrolix.wrenda.R;

public final class DialogInputPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountsettingEdtOldPass;

  @NonNull
  public final TextView editText1;

  private DialogInputPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText accountsettingEdtOldPass, @NonNull TextView editText1) {
    this.rootView = rootView;
    this.accountsettingEdtOldPass = accountsettingEdtOldPass;
    this.editText1 = editText1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the inflated root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true the next step adds the root to
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_input_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The EditText is looked up first; if both views were missing, only accountsetting_edtOldPass
    // would be reported.
    missingId: {
      id = R.id.accountsetting_edtOldPass;
      EditText accountsettingEdtOldPass = ViewBindings.findChildViewById(rootView, id);
      if (accountsettingEdtOldPass == null) {
        break missingId;
      }

      id = R.id.editText1;
      TextView editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast requires a LinearLayout root.
      return new DialogInputPasswordBinding((LinearLayout) rootView, accountsettingEdtOldPass,
          editText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
