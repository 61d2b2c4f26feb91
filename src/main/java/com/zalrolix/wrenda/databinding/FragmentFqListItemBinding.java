/*
 * Wraps an inflated list-item layout so callers reach its text view and two other child views
 * through typed fields instead of repeated id lookups. Both inflate overloads create the view tree
 * and end in bind, and bind can also be called directly on a view the caller already holds. bind
 * resolves every child once, so after construction the fields stay fixed and none of them is null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FragmentFqListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fqItem;

  @NonNull
  public final View fqItemDeliver;

  @NonNull
  public final View fqItemDeliver2;

  private FragmentFqListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView fqItem,
      @NonNull View fqItemDeliver, @NonNull View fqItemDeliver2) {
    this.rootView = rootView;
    this.fqItem = fqItem;
    this.fqItemDeliver = fqItemDeliver;
    this.fqItemDeliver2 = fqItemDeliver2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFqListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from any container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFqListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attachToParent is true the root is added
    // afterwards, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fq_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFqListItemBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.fq_item;
      TextView fqItem = ViewBindings.findChildViewById(rootView, id);
      if (fqItem == null) {
        break missingId;
      }

      id = R.id.fq_item_deliver;
      View fqItemDeliver = ViewBindings.findChildViewById(rootView, id);
      if (fqItemDeliver == null) {
        break missingId;
      }

      id = R.id.fq_item_deliver2;
      View fqItemDeliver2 = ViewBindings.findChildViewById(rootView, id);
      if (fqItemDeliver2 == null) {
        break missingId;
      }

      return new FragmentFqListItemBinding((LinearLayout) rootView, fqItem, fqItemDeliver,
          fqItemDeliver2);
    }
    // If only fq_item_deliver2 is absent, the first two lookups pass, id ends as
    // R.id.fq_item_deliver2, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
