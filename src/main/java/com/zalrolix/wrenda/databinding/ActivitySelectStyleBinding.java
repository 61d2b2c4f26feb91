/*
 * Binds the select-style screen to typed fields: a LinearLayout root with an action bar, four
 * ImageViews and four TextViews, split into rectangle and square groups by their ids. The inflate
 * overloads inflate activity_select_style without attaching it, add it to the parent on request,
 * and call bind. bind resolves nine views in a fixed order, wraps the action bar in its own
 * binding, and throws on the first id it cannot find. Every field of a returned binding is
 * therefore non-null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * The eight image and text fields come as a rectangle set and a square set of four each. Their
   * layout ids are camel-case, such as R.id.ivRectangleBook, unlike the snake-case ids used by the
   * other bindings here.
   */
  @NonNull
  public final ImageView ivRectangleBook;

  @NonNull
  public final ImageView ivRectangleIcon;

  @NonNull
  public final ImageView ivSquareBook;

  @NonNull
  public final ImageView ivSquareIcon;

  @NonNull
  public final TextView tvRectangleInfo;

  @NonNull
  public final TextView tvRectangleTitle;

  @NonNull
  public final TextView tvSquareInfo;

  @NonNull
  public final TextView tvSquareTitle;

  /**
   * This private constructor takes ten references in field order, and only bind calls it.
   */
  private ActivitySelectStyleBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull ImageView ivRectangleBook,
      @NonNull ImageView ivRectangleIcon, @NonNull ImageView ivSquareBook,
      @NonNull ImageView ivSquareIcon, @NonNull TextView tvRectangleInfo,
      @NonNull TextView tvRectangleTitle, @NonNull TextView tvSquareInfo,
      @NonNull TextView tvSquareTitle) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.ivRectangleBook = ivRectangleBook;
    this.ivRectangleIcon = ivRectangleIcon;
    this.ivSquareBook = ivSquareBook;
    this.ivSquareIcon = ivSquareIcon;
    this.tvRectangleInfo = tvRectangleInfo;
    this.tvRectangleTitle = tvRectangleTitle;
    this.tvSquareInfo = tvSquareInfo;
    this.tvSquareTitle = tvSquareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches this line with a null parent and attachToParent false, so the
    // result has no parent. Passing true with a null parent would throw from addView.
    View root = inflater.inflate(R.layout.activity_select_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectStyleBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // Nine lookups run in the order below. The action bar is also wrapped by
      // WelcomeActionbarBinding.bind before the image lookups start.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // For example, if ivSquareBook is missing, the action bar and both rectangle images are
      // found first. id is then set to ivSquareBook, and the break sends that id to the error.
      id = R.id.ivRectangleBook;
      ImageView ivRectangleBook = ViewBindings.findChildViewById(rootView, id);
      if (ivRectangleBook == null) {
        break missingId;
      }

      id = R.id.ivRectangleIcon;
      ImageView ivRectangleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRectangleIcon == null) {
        break missingId;
      }

      id = R.id.ivSquareBook;
      ImageView ivSquareBook = ViewBindings.findChildViewById(rootView, id);
      if (ivSquareBook == null) {
        break missingId;
      }

      id = R.id.ivSquareIcon;
      ImageView ivSquareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSquareIcon == null) {
        break missingId;
      }

      id = R.id.tvRectangleInfo;
      TextView tvRectangleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRectangleInfo == null) {
        break missingId;
      }

      id = R.id.tvRectangleTitle;
      TextView tvRectangleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRectangleTitle == null) {
        break missingId;
      }

      id = R.id.tvSquareInfo;
      TextView tvSquareInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSquareInfo == null) {
        break missingId;
      }

      id = R.id.tvSquareTitle;
      TextView tvSquareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSquareTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after all lookups. A root of the wrong type
      // therefore throws ClassCastException instead of the missing-view error.
      return new ActivitySelectStyleBinding((LinearLayout) rootView, binding_actionbar,
          ivRectangleBook, ivRectangleIcon, ivSquareBook, ivSquareIcon, tvRectangleInfo,
          tvRectangleTitle, tvSquareInfo, tvSquareTitle);
    }
    // The full resource name, rather than the number, goes into the message so the absent view can
    // be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
