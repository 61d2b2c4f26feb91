/*
 * Binds the wd_activity_editeasier layout, rooted in a FrameLayout, to an action bar binding, an
 * EasierEditBorderView, an OverlayGridView and two FrameLayout containers. bind looks up each view
 * by id in turn, wraps the action bar view in its own WelcomeActionbarBinding, and throws a
 * NullPointerException naming the first id not found. rootLayout is not looked up: it is the root
 * view itself, so getRoot and rootLayout return the same object.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EasierEditBorderView;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;

public final class WdActivityEditeasierBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final EasierEditBorderView border;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final OverlayGridView overlay;

  @NonNull
  public final FrameLayout pageviewContainer;

  /**
   * Holds the same object as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private WdActivityEditeasierBinding(@NonNull FrameLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull EasierEditBorderView border,
      @NonNull FrameLayout contentContainer, @NonNull OverlayGridView overlay,
      @NonNull FrameLayout pageviewContainer, @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.border = border;
    this.contentContainer = contentContainer;
    this.overlay = overlay;
    this.pageviewContainer = pageviewContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout params but returns the new root, since attachToRoot
    // is false. When attachToParent is true, the root is added below, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.wd_activity_editeasier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdActivityEditeasierBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionbar;
      // Held as a plain View until WelcomeActionbarBinding.bind wraps it. The nested binding is
      // created before border and the later views are checked.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.border;
      EasierEditBorderView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      // The resource ids here, content_container and pageview_container, use underscores while the
      // fields are camelCase.
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.overlay;
      OverlayGridView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.pageview_container;
      FrameLayout pageviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageviewContainer == null) {
        break missingId;
      }

      // No lookup is made for rootLayout, so it can never be the missing id. This cast, like the
      // one below, needs the root to be a FrameLayout.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new WdActivityEditeasierBinding((FrameLayout) rootView, binding_actionbar, border,
          contentContainer, overlay, pageviewContainer, rootLayout);
    }
    // id holds the last id tried, which is the one that failed; for example, it is R.id.overlay
    // when only the overlay is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
