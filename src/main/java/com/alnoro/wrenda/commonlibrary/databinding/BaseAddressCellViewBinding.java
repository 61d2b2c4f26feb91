/*
 * Binds the base_address_cell_view layout to typed fields: a check button image and two text views
 * under a RelativeLayout root. The inflate overloads inflate the layout, optionally add it to a
 * parent and hand it to bind. bind looks up each required child by id and fails fast with a
 * NullPointerException naming the first missing id. Once built, the object only holds these view
 * references for its caller.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

public final class BaseAddressCellViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkButton;

  /**
   * The same object as rootView, taken by casting the root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView txtAddressLines;

  @NonNull
  public final TextView txtUserName;

  private BaseAddressCellViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkButton, @NonNull RelativeLayout root,
      @NonNull TextView txtAddressLines, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.root = root;
    this.txtAddressLines = txtAddressLines;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseAddressCellViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseAddressCellViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still gives the root the parent's layout params; adding is done
    // by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.base_address_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseAddressCellViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was missing,
    // so the message below can name it.
    missingId: {
      id = R.id.checkButton;
      ImageView checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a RelativeLayout fails with
      // ClassCastException once checkButton has been found.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.txtAddressLines;
      TextView txtAddressLines = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressLines == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new BaseAddressCellViewBinding((RelativeLayout) rootView, checkButton, root,
          txtAddressLines, txtUserName);
    }
    // For example, a layout lacking txtUserName reaches here with id equal to R.id.txtUserName,
    // and the message ends in that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
