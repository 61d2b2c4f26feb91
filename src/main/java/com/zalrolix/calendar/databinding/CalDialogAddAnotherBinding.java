/*
 * Binds the cal_dialog_add_another layout, a FrameLayout root that holds an ImageView. The root
 * itself doubles as the rlContentLayout field, so bind searches for only one child and throws if
 * it is absent.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalDialogAddAnotherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final FrameLayout rlContentLayout;

  private CalDialogAddAnotherBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivContent,
      @NonNull FrameLayout rlContentLayout) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.rlContentLayout = rlContentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalDialogAddAnotherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDialogAddAnotherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even though the inflater does not attach the root; attaching
    // happens only through addView when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.cal_dialog_add_another, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDialogAddAnotherBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // The single required child; without it bind throws naming iv_content.
      ImageView ivContent = ViewBindings.findChildViewById(rootView, R.id.iv_content);
      if (ivContent == null) {
        id = R.id.iv_content;
        break missingId;
      }

      // The root carries this field's id, and since findChildViewById does not match the root, it
      // is taken by cast instead of a search; getRoot and rlContentLayout give the same view.
      FrameLayout rlContentLayout = (FrameLayout) rootView;

      return new CalDialogAddAnotherBinding((FrameLayout) rootView, ivContent, rlContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
