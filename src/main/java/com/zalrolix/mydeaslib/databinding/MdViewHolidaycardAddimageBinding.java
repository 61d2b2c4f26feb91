/*
 * Binds md_view_holidaycard_addimage, a LinearLayout root holding an ImageView and an
 * AppCompatTextView. inflate loads the layout and forwards the root to bind, which finds both
 * children by id and wraps them in a final holder, or throws a NullPointerException naming the
 * first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewHolidaycardAddimageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final AppCompatTextView addImageTxt;

  private MdViewHolidaycardAddimageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addImage, @NonNull AppCompatTextView addImageTxt) {
    this.rootView = rootView;
    this.addImage = addImage;
    this.addImageTxt = addImageTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewHolidaycardAddimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewHolidaycardAddimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets the root take its layout params
    // from parent while being added explicitly; a null parent is allowed only when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.md_view_holidaycard_addimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewHolidaycardAddimageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so if both views are absent the error names add_image, never
      // add_image_txt.
      id = R.id.add_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.add_image_txt;
      AppCompatTextView addImageTxt = ViewBindings.findChildViewById(rootView, id);
      if (addImageTxt == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails here with
      // ClassCastException.
      return new MdViewHolidaycardAddimageBinding((LinearLayout) rootView, addImage, addImageTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
