/*
 * Binds a footer layout that holds one TextCapWordsButton inside a RelativeLayout root. inflate
 * builds the tree and passes the root to bind; bind finds the button by id and takes the root
 * itself as the container, so only the button can be reported missing. The container field and
 * getRoot return the same object.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class FragmentMyordersListFootViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnLearnMoreOrders;

  @NonNull
  public final RelativeLayout btnLearnMoreOrdersContainer;

  private FragmentMyordersListFootViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnLearnMoreOrders,
      @NonNull RelativeLayout btnLearnMoreOrdersContainer) {
    this.rootView = rootView;
    this.btnLearnMoreOrders = btnLearnMoreOrders;
    this.btnLearnMoreOrdersContainer = btnLearnMoreOrdersContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyordersListFootViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyordersListFootViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView below does so only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_myorders_list_foot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyordersListFootViewBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.btn_learn_more_orders;
      TextCapWordsButton btnLearnMoreOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMoreOrders == null) {
        break missingId;
      }

      // No lookup here: the container is the root view, so this cast and the one below refer to
      // one object and cannot fail independently.
      RelativeLayout btnLearnMoreOrdersContainer = (RelativeLayout) rootView;

      return new FragmentMyordersListFootViewBinding((RelativeLayout) rootView, btnLearnMoreOrders,
          btnLearnMoreOrdersContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
