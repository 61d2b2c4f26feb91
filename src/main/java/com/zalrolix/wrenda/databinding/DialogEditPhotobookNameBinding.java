/*
 * Binds the dialog_edit_photobook_name layout, a LinearLayout holding a TextCapWordsButton, an
 * EditText and a TextView, to typed fields. Both inflate overloads funnel into bind, which finds
 * the three children by id in a fixed order and throws if any is absent. A binding that is
 * returned therefore has all three fields set.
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

public final class DialogEditPhotobookNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton btnEnterBookname;

  @NonNull
  public final EditText newBookname;

  @NonNull
  public final TextView previousBookname;

  private DialogEditPhotobookNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton btnEnterBookname, @NonNull EditText newBookname,
      @NonNull TextView previousBookname) {
    this.rootView = rootView;
    this.btnEnterBookname = btnEnterBookname;
    this.newBookname = newBookname;
    this.previousBookname = previousBookname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPhotobookNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the dialog view free to be
    // handed to whatever shows it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPhotobookNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; adding to it happens in the next step when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_photobook_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPhotobookNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order button, new name, previous name; the first null breaks out with id
    // still holding that view's id.
    missingId: {
      id = R.id.btnEnterBookname;
      TextCapWordsButton btnEnterBookname = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterBookname == null) {
        break missingId;
      }

      id = R.id.new_bookname;
      EditText newBookname = ViewBindings.findChildViewById(rootView, id);
      if (newBookname == null) {
        break missingId;
      }

      id = R.id.previous_bookname;
      TextView previousBookname = ViewBindings.findChildViewById(rootView, id);
      if (previousBookname == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout, and it runs only after every child was found;
      // any other root type throws ClassCastException here.
      return new DialogEditPhotobookNameBinding((LinearLayout) rootView, btnEnterBookname,
          newBookname, previousBookname);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
