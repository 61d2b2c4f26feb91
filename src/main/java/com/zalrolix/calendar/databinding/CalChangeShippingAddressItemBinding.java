/*
 * Binds the change-shipping-address list item. Its LinearLayout root holds an AddressCellView plus
 * icon, arrow and text views that use the same ids as the contact-us item layout. inflate builds
 * the tree and calls bind, which resolves the four children in order and throws on the first
 * missing one, naming its resource. An instance exists only once every child is found, so no field
 * is ever null.
 */
package com.zalrolix.calendar.databinding;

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
import com.zalrolix.calendar.R;

public final class CalChangeShippingAddressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.address_cell and typed as AddressCellView, so the view at that id must be of
   * that class or the lookup's cast fails.
   */
  @NonNull
  public final AddressCellView addressCell;

  @NonNull
  public final ImageView contactUsQuestionArrow;

  @NonNull
  public final ImageView contactUsQuestionIcon;

  @NonNull
  public final TextView contactUsQuestionText;

  private CalChangeShippingAddressItemBinding(@NonNull LinearLayout rootView,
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
  public static CalChangeShippingAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalChangeShippingAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent supplying only layout params; attaching happens only
    // through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_change_shipping_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalChangeShippingAddressItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the first id that was not
    // found.
    missingId: {
      id = R.id.address_cell;
      AddressCellView addressCell = ViewBindings.findChildViewById(rootView, id);
      if (addressCell == null) {
        break missingId;
      }

      // CalContactUsItemBinding looks up these same three ids too. The lookups only search below
      // the given root, so the two layouts resolve them independently.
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

      // Requires a LinearLayout root; any other root type throws ClassCastException.
      return new CalChangeShippingAddressItemBinding((LinearLayout) rootView, addressCell,
          contactUsQuestionArrow, contactUsQuestionIcon, contactUsQuestionText);
    }
    // The message carries the resource name of the missing id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
