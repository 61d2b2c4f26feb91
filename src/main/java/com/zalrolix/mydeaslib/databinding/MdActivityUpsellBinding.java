/*
 * Turns the upsell layout into a typed holder with a LinearLayout root, an editor action bar and a
 * product frame. inflate loads the layout and passes its root to bind, which checks for both
 * children and builds the holder. The action bar view is wrapped in an MdEditorActionbarBinding,
 * so callers reach its inner views through that nested object.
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

public final class MdActivityUpsellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MdEditorActionbarBinding editorActionbar;

  @NonNull
  public final FrameLayout layoutProduct;

  private MdActivityUpsellBinding(@NonNull LinearLayout rootView,
      @NonNull MdEditorActionbarBinding editorActionbar, @NonNull FrameLayout layoutProduct) {
    this.rootView = rootView;
    this.editorActionbar = editorActionbar;
    this.layoutProduct = layoutProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added to parent only if attachToParent is true.
    // In that case parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.md_activity_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityUpsellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in id, so the exception built after a break names the right
    // view. If editor_actionbar is missing, the nested bind is never called.
    missingId: {
      id = R.id.editor_actionbar;
      View editorActionbar = ViewBindings.findChildViewById(rootView, id);
      if (editorActionbar == null) {
        break missingId;
      }
      // The nested bind runs before layout_product is looked up, so anything it throws surfaces
      // before the frame is checked.
      MdEditorActionbarBinding binding_editorActionbar = MdEditorActionbarBinding.bind(editorActionbar);

      id = R.id.layout_product;
      FrameLayout layoutProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutProduct == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type throws
      // ClassCastException.
      return new MdActivityUpsellBinding((LinearLayout) rootView, binding_editorActionbar,
          layoutProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
