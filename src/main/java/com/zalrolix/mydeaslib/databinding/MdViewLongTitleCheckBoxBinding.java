/*
 * Binds md_view_long_title_check_box, a LinearLayout root with an AppCompatImageView, an inner
 * LinearLayout and a TextView. inflate loads the layout and calls bind, which finds three children
 * by id and reuses the root for the fourth field. A missing child ends in a NullPointerException
 * naming the first id not found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdViewLongTitleCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgMark;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Same object as rootView: bind assigns the root itself here instead of searching for a child.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView txtTitle;

  private MdViewLongTitleCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgMark, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout layoutContent, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgMark = imgMark;
    this.infoLayout = infoLayout;
    this.layoutContent = layoutContent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewLongTitleCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdViewLongTitleCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only through the addView below,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.md_view_long_title_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewLongTitleCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the message: if img_mark and txt_title are both missing, only img_mark
      // is reported.
      id = R.id.img_mark;
      AppCompatImageView imgMark = ViewBindings.findChildViewById(rootView, id);
      if (imgMark == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The root serves as layoutContent, so this step does no lookup, leaves id unchanged and
      // cannot fail apart from the cast.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new MdViewLongTitleCheckBoxBinding((LinearLayout) rootView, imgMark, infoLayout,
          layoutContent, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
