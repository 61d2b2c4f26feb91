/*
 * Binds the text-and-switch layout, whose root is a ConstraintLayout, and holds its SwitchCompat
 * under the name swi along with a title TextView. inflate creates the views and then calls bind.
 * bind resolves both children or throws, so the fields of any instance it returns are non-null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewTextSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat swi;

  @NonNull
  public final TextView title;

  private MdViewTextSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat swi,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.swi = swi;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewTextSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewTextSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with the parent used only for layout params. It is added to
    // the parent afterwards only when asked, and a null parent is allowed only with false.
    View root = inflater.inflate(R.layout.md_view_text_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewTextSwitchBinding bind(@NonNull View rootView) {
    int id;
    // swi is looked up before title, so if both are missing the exception names swi, the first id
    // that failed.
    missingId: {
      id = R.id.swi;
      SwitchCompat swi = ViewBindings.findChildViewById(rootView, id);
      if (swi == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MdViewTextSwitchBinding((ConstraintLayout) rootView, swi, title);
    }
    // getResourceName turns the int id into a readable name such as "package:id/swi" for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
