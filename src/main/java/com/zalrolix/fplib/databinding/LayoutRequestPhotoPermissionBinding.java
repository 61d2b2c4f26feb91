/*
 * Binds the photo permission prompt layout, whose root is a LinearLayout, to typed fields for a
 * settings button and three text views. inflate inflates the layout and passes the root to bind,
 * and bind on its own wraps a view that is already inflated. bind checks each required descendant
 * in turn and returns an immutable holder whose public fields are all non-null.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class LayoutRequestPhotoPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSettings;

  @NonNull
  public final TextView tvPhotoAccessChangeInSettings;

  @NonNull
  public final TextView tvPhotoAccessDes;

  @NonNull
  public final TextView tvPhotoAccessDisable;

  /**
   * The same object as the root; the prompt container is the layout's top-level view.
   */
  @NonNull
  public final LinearLayout vgPermissionPrompt;

  private LayoutRequestPhotoPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSettings,
      @NonNull TextView tvPhotoAccessChangeInSettings, @NonNull TextView tvPhotoAccessDes,
      @NonNull TextView tvPhotoAccessDisable, @NonNull LinearLayout vgPermissionPrompt) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.tvPhotoAccessChangeInSettings = tvPhotoAccessChangeInSettings;
    this.tvPhotoAccessDes = tvPhotoAccessDes;
    this.tvPhotoAccessDisable = tvPhotoAccessDisable;
    this.vgPermissionPrompt = vgPermissionPrompt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestPhotoPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestPhotoPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the code below, so the value returned here is the layout root
    // and not the parent. A non-null parent is still used to build layout params. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_request_photo_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestPhotoPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so after a break the message below names the view that was
    // not found. Views are checked in declaration order, and only the first missing one is
    // reported.
    missingId: {
      id = R.id.btn_settings;
      AppCompatButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.tv_photo_access_change_in_settings;
      TextView tvPhotoAccessChangeInSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessChangeInSettings == null) {
        break missingId;
      }

      id = R.id.tv_photo_access_des;
      TextView tvPhotoAccessDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessDes == null) {
        break missingId;
      }

      id = R.id.tv_photo_access_disable;
      TextView tvPhotoAccessDisable = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessDisable == null) {
        break missingId;
      }

      // The prompt container is the root itself, so it comes from a cast and not from a search
      // below the root.
      LinearLayout vgPermissionPrompt = (LinearLayout) rootView;

      return new LayoutRequestPhotoPermissionBinding((LinearLayout) rootView, btnSettings,
          tvPhotoAccessChangeInSettings, tvPhotoAccessDes, tvPhotoAccessDisable,
          vgPermissionPrompt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
