/*
 * Binds the md_upsell_dynamic_edit_text layout, a LinearLayout root wrapping one EditText found by
 * the text_caption id. inflate produces the root and passes it to bind, which builds the binding
 * when that child exists and otherwise throws a NullPointerException naming text_caption.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdUpsellDynamicEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText textCaption;

  private MdUpsellDynamicEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull EditText textCaption) {
    this.rootView = rootView;
    this.textCaption = textCaption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdUpsellDynamicEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdUpsellDynamicEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; with attachToParent true, the addView call below attaches
    // the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.md_upsell_dynamic_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdUpsellDynamicEditTextBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always leaves id at R.id.text_caption.
    missingId: {
      id = R.id.text_caption;
      EditText textCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout.
      return new MdUpsellDynamicEditTextBinding((LinearLayout) rootView, textCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
