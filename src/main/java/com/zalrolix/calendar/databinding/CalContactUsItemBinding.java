/*
 * Binds the contact-us list item: a LinearLayout root with an icon, an arrow, a text label, a
 * ProgressBar and a plain View under R.id.right_margin. inflate builds the tree without attaching,
 * calls addView only when asked, then hands the view to bind. bind resolves each id in order and
 * throws NullPointerException naming the first one missing.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalContactUsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactUsQuestionArrow;

  @NonNull
  public final ImageView contactUsQuestionIcon;

  @NonNull
  public final TextView contactUsQuestionText;

  /**
   * Found under R.id.loading; the view there must be a ProgressBar or the lookup's cast fails.
   */
  @NonNull
  public final ProgressBar loading;

  /**
   * Typed as a plain View, so any view class under R.id.right_margin satisfies the lookup without
   * a cast failure.
   */
  @NonNull
  public final View rightMargin;

  private CalContactUsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactUsQuestionArrow, @NonNull ImageView contactUsQuestionIcon,
      @NonNull TextView contactUsQuestionText, @NonNull ProgressBar loading,
      @NonNull View rightMargin) {
    this.rootView = rootView;
    this.contactUsQuestionArrow = contactUsQuestionArrow;
    this.contactUsQuestionIcon = contactUsQuestionIcon;
    this.contactUsQuestionText = contactUsQuestionText;
    this.loading = loading;
    this.rightMargin = rightMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalContactUsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalContactUsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cal_contact_us_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalContactUsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so the exception below reports exactly the view that
    // broke out of this block.
    missingId: {
      id = R.id.contactUsQuestionArrow;
      ImageView contactUsQuestionArrow = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionArrow == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionIcon;
      ImageView contactUsQuestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionIcon == null) {
        break missingId;
      }

      id = R.id.contactUsQuestionText;
      TextView contactUsQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsQuestionText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.right_margin;
      View rightMargin = ViewBindings.findChildViewById(rootView, id);
      if (rightMargin == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new CalContactUsItemBinding((LinearLayout) rootView, contactUsQuestionArrow,
          contactUsQuestionIcon, contactUsQuestionText, loading, rightMargin);
    }
    // Converts the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
