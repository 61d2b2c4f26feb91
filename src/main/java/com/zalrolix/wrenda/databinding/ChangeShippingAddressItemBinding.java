/*
 * Binds the change_shipping_address_item layout: a LinearLayout root holding an AddressCellView,
 * two ImageViews and a TextView, the last three under ids with a contactUsQuestion prefix. bind
 * looks the four ids up under the root in a fixed order and builds the binding only if every
 * lookup succeeds; otherwise it throws, naming the first id it could not find. inflate creates a
 * fresh tree for bind, while bind alone serves a view that was already inflated.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.wrenda.R;

public final class ChangeShippingAddressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddressCellView addressCell;

  @NonNull
  public final ImageView contactUsQuestionArrow;

  @NonNull
  public final ImageView contactUsQuestionIcon;

  @NonNull
  public final TextView contactUsQuestionText;

  private ChangeShippingAddressItemBinding(@NonNull LinearLayout rootView,
      @NonNull AddressCellView addressCell, @NonNull ImageView contactUsQuestionArrow,
      @NonNull ImageView contactUsQuestionIcon, @NonNull TextView contactUsQuestionText) {
    this.rootView = rootView;
    this.addressCell = addressCell;
    this.contactUsQuestionArrow = contactUsQuestionArrow;
    this.contactUsQuestionIcon = contactUsQuestionIcon;
    this.contactUsQuestionText = contactUsQuestionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeShippingAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeShippingAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the container's layout params; attaching is
    // left to addView so that the layout root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.change_shipping_address_item, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeShippingAddressItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if address_cell is found but contactUsQuestionIcon is not, the break leaves id at
    // R.id.contactUsQuestionIcon and contactUsQuestionText is never looked up.
    missingId: {
      id = R.id.address_cell;
      AddressCellView addressCell = ViewBindings.findChildViewById(rootView, id);
      if (addressCell == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionArrow;
      ImageView contactUsQuestionArrow = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionArrow == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionIcon;
      ImageView contactUsQuestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionIcon == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionText;
      TextView contactUsQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, which matches getRoot's return type.
      return new ChangeShippingAddressItemBinding((LinearLayout) rootView, addressCell,
          contactUsQuestionArrow, contactUsQuestionIcon, contactUsQuestionText);
    }
    // getResourceName turns the id left by the failing lookup into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
