/*
 * Holds typed references into the md_view_bottom_sheet_text_picker layout: two TextViews, a
 * RecyclerView and a further TextView under a ConstraintLayout root. inflate creates the tree from
 * a LayoutInflater, optionally adds it to a parent, and passes the root to bind, which does the id
 * lookups and can also be used on a view inflated by other means. The fields are final and set
 * once, so a binding always points at the views it was built from.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewBottomSheetTextPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btSelect;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView textView;

  private MdViewBottomSheetTextPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btCancel, @NonNull TextView btSelect, @NonNull RecyclerView rv,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btSelect = btSelect;
    this.rv = rv;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewBottomSheetTextPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewBottomSheetTextPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_view_bottom_sheet_text_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewBottomSheetTextPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_select;
      TextView btSelect = ViewBindings.findChildViewById(rootView, id);
      if (btSelect == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // All four views were found; the root must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new MdViewBottomSheetTextPickerBinding((ConstraintLayout) rootView, btCancel,
          btSelect, rv, textView);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package-qualified
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
