/*
 * Binds the contact_us_item layout: inflate builds the tree and calls bind, which looks up five
 * required children by id in order. bind throws with the first missing id's name, or otherwise
 * stores all five in the final fields of a new instance.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class ContactUsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactUsQuestionArrow;

  @NonNull
  public final ImageView contactUsQuestionIcon;

  @NonNull
  public final TextView contactUsQuestionText;

  @NonNull
  public final ProgressBar loading;

  /**
   * Declared as a plain View, so any widget class with id right_margin satisfies the binding; only
   * its presence is checked.
   */
  @NonNull
  public final View rightMargin;

  private ContactUsItemBinding(@NonNull LinearLayout rootView,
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
  public static ContactUsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactUsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets matching LayoutParams and never attaches during
    // inflation; attaching, when requested, happens through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.contact_us_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactUsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id set to the view that was not found, skipping the
    // return.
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

      // The cast to LinearLayout throws ClassCastException if the layout's top element is another
      // type, and it runs only after all five lookups have succeeded.
      return new ContactUsItemBinding((LinearLayout) rootView, contactUsQuestionArrow,
          contactUsQuestionIcon, contactUsQuestionText, loading, rightMargin);
    }
    // For example, if contactUsQuestionText is absent, the first two lookups succeed, id is left
    // at R.id.contactUsQuestionText, and that name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
