/*
 * Binds the upsell warning layout, whose root LinearLayout also serves as the warning button
 * overlay, to typed references for its image button and text view. inflate creates the views and
 * then calls bind. bind checks the two children in order and throws if either is absent. getRoot
 * and warningButtonOverlay therefore return the same object.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.pcuview.WarningImageButton;

public final class MdViewUpsellWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout warningButtonOverlay;

  @NonNull
  public final WarningImageButton warningViewImage;

  @NonNull
  public final AppCompatTextView warningViewText;

  private MdViewUpsellWarningBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout warningButtonOverlay, @NonNull WarningImageButton warningViewImage,
      @NonNull AppCompatTextView warningViewText) {
    this.rootView = rootView;
    this.warningButtonOverlay = warningButtonOverlay;
    this.warningViewImage = warningViewImage;
    this.warningViewText = warningViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewUpsellWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewUpsellWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params. The addView below then
    // attaches when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.md_view_upsell_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewUpsellWarningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The overlay is the root itself, so no lookup is done and it can never trigger the
      // missing-id error. A root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout warningButtonOverlay = (LinearLayout) rootView;

      // From here id tracks the child being resolved, so a null result reports this id as the
      // missing one.
      id = R.id.warning_view_image;
      WarningImageButton warningViewImage = ViewBindings.findChildViewById(rootView, id);
      if (warningViewImage == null) {
        break missingId;
      }

      id = R.id.warning_view_text;
      AppCompatTextView warningViewText = ViewBindings.findChildViewById(rootView, id);
      if (warningViewText == null) {
        break missingId;
      }

      return new MdViewUpsellWarningBinding((LinearLayout) rootView, warningButtonOverlay,
          warningViewImage, warningViewText);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
