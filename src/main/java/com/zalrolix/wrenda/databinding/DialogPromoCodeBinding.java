/*
 * Binds the dialog_promo_code layout, a LinearLayout with two TextCapWordsButtons, a TextView and
 * an EditText, to typed fields. Both inflate overloads produce the view tree and pass it to bind.
 * bind looks up the four children by id in a fixed order and throws a NullPointerException naming
 * the first one it cannot find, so a binding that is returned has every field set.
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

public final class DialogPromoCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton btnCancel;

  @NonNull
  public final TextCapWordsButton btnEnterPromoCode;

  @NonNull
  public final TextView editText1;

  @NonNull
  public final EditText textPromoCode;

  private DialogPromoCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton btnCancel, @NonNull TextCapWordsButton btnEnterPromoCode,
      @NonNull TextView editText1, @NonNull EditText textPromoCode) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnEnterPromoCode = btnEnterPromoCode;
    this.editText1 = editText1;
    this.textPromoCode = textPromoCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so attaching is controlled solely by attachToParent below; a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_promo_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is cancel button, enter button, editText1, promo code input. id is set before each
    // lookup, so on break it names the first missing view.
    missingId: {
      id = R.id.btnCancel;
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

      id = R.id.text_promo_code;
      EditText textPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCode == null) {
        break missingId;
      }

      // Only reached with all four children found; the root must be a LinearLayout or the cast
      // throws.
      return new DialogPromoCodeBinding((LinearLayout) rootView, btnCancel, btnEnterPromoCode,
          editText1, textPromoCode);
    }
    // Converts the id to its resource name so the exception identifies the layout entry that is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
