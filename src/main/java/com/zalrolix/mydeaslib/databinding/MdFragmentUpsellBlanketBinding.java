/*
 * Wraps the md_fragment_upsell_blanket layout. Both inflate overloads inflate it and pass the root
 * to bind, which fetches four child views by id into public fields. bind stops at the first view
 * it cannot find and throws, so every instance has all its fields set.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellBlanketBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to RelativeLayout; getRoot hands it out.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutRecyclerviewContainer;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  private MdFragmentUpsellBlanketBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutRecyclerviewContainer,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull RelativeLayout layoutContent,
      @NonNull LinearLayout layoutCtrls) {
    this.rootView = rootView;
    this.LinearLayoutRecyclerviewContainer = LinearLayoutRecyclerviewContainer;
    this.buttonPurchase = buttonPurchase;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellBlanketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellBlanketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout parameters. Attaching is
    // left to the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.md_fragment_upsell_blanket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellBlanketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.LinearLayout_recyclerview_container;
      // Null when no view under the root has this id. A match of another class throws
      // ClassCastException at this assignment.
      LinearLayout LinearLayoutRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutRecyclerviewContainer == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws if the root is not a
      // RelativeLayout.
      return new MdFragmentUpsellBlanketBinding((RelativeLayout) rootView,
          LinearLayoutRecyclerviewContainer, buttonPurchase, layoutContent, layoutCtrls);
    }
    // Example: if the container is present but button_purchase is absent, id still holds
    // R.id.button_purchase. The last two lookups never run, and the message carries that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
