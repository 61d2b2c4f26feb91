/*
 * Binds cal_activity_photo_book_preview, a RelativeLayout root with the action bar, a content
 * FrameLayout and a TextView for the empty state. inflate reads the layout and passes its root to
 * bind. bind resolves the three children in order and throws NullPointerException naming the first
 * one absent, so a returned binding always has every field set.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalActivityPhotoBookPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final TextView tvEmptyView;

  private CalActivityPhotoBookPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull FrameLayout flContent,
      @NonNull TextView tvEmptyView) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.flContent = flContent;
    this.tvEmptyView = tvEmptyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalActivityPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the view is attached, when requested, only by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.cal_activity_photo_book_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityPhotoBookPreviewBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // Lookups run actionbar, fl_content, tv_empty_view. Because id is assigned before each lookup,
    // if only tv_empty_view is missing, the exception names tv_empty_view.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      // A view with this ID that is not a FrameLayout fails the generic cast on assignment with a
      // ClassCastException, not with the missing-view message.
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.tv_empty_view;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      return new CalActivityPhotoBookPreviewBinding((RelativeLayout) rootView, binding_actionbar,
          flContent, tvEmptyView);
    }
    // Only reachable after a break, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
