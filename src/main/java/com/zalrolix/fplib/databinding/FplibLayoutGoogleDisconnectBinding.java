/*
 * Binds the fplib_layout_google_disconnect layout, whose LinearLayout root holds an
 * AppCompatButton, a CircleImageView, a TextView and two further LinearLayouts, to typed fields.
 * inflate creates the tree and hands the root to bind. bind resolves the five ids in a fixed order
 * and throws on the first one absent, so a returned binding has every field non-null. The
 * references are final, and callers act on the views through the public fields.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class FplibLayoutGoogleDisconnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDisconnectGooglePhoto;

  @NonNull
  public final LinearLayout googleDisconnectLayout;

  @NonNull
  public final CircleImageView imageUserProfile;

  @NonNull
  public final LinearLayout layoutAccountInfo;

  @NonNull
  public final TextView textGoogleAccountInfo;

  /**
   * Private, reached only from bind once all five lookups succeed.
   */
  private FplibLayoutGoogleDisconnectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDisconnectGooglePhoto,
      @NonNull LinearLayout googleDisconnectLayout, @NonNull CircleImageView imageUserProfile,
      @NonNull LinearLayout layoutAccountInfo, @NonNull TextView textGoogleAccountInfo) {
    this.rootView = rootView;
    this.btnDisconnectGooglePhoto = btnDisconnectGooglePhoto;
    this.googleDisconnectLayout = googleDisconnectLayout;
    this.imageUserProfile = imageUserProfile;
    this.layoutAccountInfo = layoutAccountInfo;
    this.textGoogleAccountInfo = textGoogleAccountInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutGoogleDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibLayoutGoogleDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the layout root. The parent, if any, only informs
    // the root's layout params until addView runs below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fplib_layout_google_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibLayoutGoogleDisconnectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btn_disconnect_google_photo;
      AppCompatButton btnDisconnectGooglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnectGooglePhoto == null) {
        break missingId;
      }

      // Order matters for the error. If btn_disconnect_google_photo is found but
      // google_disconnect_layout and text_google_account_info are both absent, the block exits
      // here with id set to R.id.google_disconnect_layout, and only that id is reported.
      id = R.id.google_disconnect_layout;
      LinearLayout googleDisconnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleDisconnectLayout == null) {
        break missingId;
      }

      id = R.id.image_user_profile;
      CircleImageView imageUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageUserProfile == null) {
        break missingId;
      }

      id = R.id.layout_account_info;
      LinearLayout layoutAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountInfo == null) {
        break missingId;
      }

      id = R.id.text_google_account_info;
      TextView textGoogleAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (textGoogleAccountInfo == null) {
        break missingId;
      }

      return new FplibLayoutGoogleDisconnectBinding((LinearLayout) rootView,
          btnDisconnectGooglePhoto, googleDisconnectLayout, imageUserProfile, layoutAccountInfo,
          textGoogleAccountInfo);
    }
    // Resolving the id to its full resource name, of the form package:id/entry, makes the message
    // name the view rather than print a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
