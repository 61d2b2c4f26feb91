/*
 * Holds typed references for the activity_edit_gift_message layout, which has a LinearLayout root.
 * inflate hands the root to bind. bind resolves the actionbar into a nested
 * WelcomeActionbarBinding and finds two more required views in order. The first missing view
 * causes a NullPointerException that names its resource id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityEditGiftMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final AppCompatButton bntSave;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a view.
   */
  private ActivityEditGiftMessageBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull AppCompatButton bntSave,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.bntSave = bntSave;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditGiftMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditGiftMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching happens afterwards and only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_gift_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditGiftMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Builds the nested actionbar binding from the found view before bnt_save is checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.bnt_save;
      AppCompatButton bntSave = ViewBindings.findChildViewById(rootView, id);
      if (bntSave == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, but only once
      // every lookup has succeeded.
      return new ActivityEditGiftMessageBinding((LinearLayout) rootView, binding_actionbar, bntSave,
          contentLayout);
    }
    // id holds the last id tried, the one that came back null, and is converted to its resource
    // name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
