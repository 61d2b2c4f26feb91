/*
 * Turns the upsell template layout into a typed holder with a LinearLayout root, an action bar and
 * a fragment frame. inflate loads the layout and passes its root to bind, which checks both
 * children and builds the holder. The action bar view is wrapped in an MdEditorActionbarBinding,
 * so its inner views are reached through that nested object.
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

public final class MdActivityUpsellTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdEditorActionbarBinding actionbar;

  @NonNull
  public final FrameLayout layoutFragment;

  private MdActivityUpsellTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull MdEditorActionbarBinding actionbar, @NonNull FrameLayout layoutFragment) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.layoutFragment = layoutFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityUpsellTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityUpsellTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching and is added to parent only if attachToParent
    // is true. A null parent in that case makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.md_activity_upsell_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityUpsellTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so leaving the block early names the right view. If
    // actionbar is missing, the nested bind is skipped and id equals R.id.actionbar.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested bind runs before layout_fragment is searched, so any exception it raises comes
      // first.
      MdEditorActionbarBinding binding_actionbar = MdEditorActionbarBinding.bind(actionbar);

      id = R.id.layout_fragment;
      FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragment == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException.
      return new MdActivityUpsellTemplateBinding((LinearLayout) rootView, binding_actionbar,
          layoutFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
