/*
 * Binds the md_activity_ink_stamp layout: a LinearLayout root that holds an included bar, wrapped
 * as a nested MdWelcomeActionbarBinding, and a FrameLayout. bind checks holidaycardbar before
 * layout_fragment and throws a NullPointerException naming the first id not found, so a returned
 * binding always has both fields set.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityInkStampBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdWelcomeActionbarBinding holidaycardbar;

  /**
   * Only a reference to the container view; this class places nothing inside it.
   */
  @NonNull
  public final FrameLayout layoutFragment;

  private MdActivityInkStampBinding(@NonNull LinearLayout rootView,
      @NonNull MdWelcomeActionbarBinding holidaycardbar, @NonNull FrameLayout layoutFragment) {
    this.rootView = rootView;
    this.holidaycardbar = holidaycardbar;
    this.layoutFragment = layoutFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityInkStampBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityInkStampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_activity_ink_stamp, parent, false);
    // Attaching calls parent.addView, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityInkStampBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.holidaycardbar;
      View holidaycardbar = ViewBindings.findChildViewById(rootView, id);
      if (holidaycardbar == null) {
        break missingId;
      }
      // The nested bind runs before layout_fragment is looked up, so any exception it raises comes
      // first. Its result, not the raw view, is what gets stored.
      MdWelcomeActionbarBinding binding_holidaycardbar = MdWelcomeActionbarBinding.bind(holidaycardbar);

      id = R.id.layout_fragment;
      FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragment == null) {
        break missingId;
      }

      // The cast needs the root view to be a LinearLayout.
      return new MdActivityInkStampBinding((LinearLayout) rootView, binding_holidaycardbar,
          layoutFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
