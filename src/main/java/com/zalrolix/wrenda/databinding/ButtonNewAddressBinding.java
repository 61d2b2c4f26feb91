/*
 * Binds the button_new_address layout, a LinearLayout root with one TextCapWordsButton found under
 * it by id. inflate creates the tree and delegates to bind, which throws if the button id is
 * absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ButtonNewAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton newAddressButton;

  private ButtonNewAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton newAddressButton) {
    this.rootView = rootView;
    this.newAddressButton = newAddressButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonNewAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonNewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params while
    // keeping the returned view the layout root for bind; if attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.button_new_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonNewAddressBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup result makes the break skip construction, leaving id set to
    // R.id.new_address_button for the message below.
    missingId: {
      id = R.id.new_address_button;
      TextCapWordsButton newAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (newAddressButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, which matches getRoot's return type.
      return new ButtonNewAddressBinding((LinearLayout) rootView, newAddressButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
