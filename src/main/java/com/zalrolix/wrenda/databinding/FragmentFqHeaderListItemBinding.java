/*
 * Binds a list header item layout made of a LinearLayout root and one TextView. bind either
 * returns a holder for both or throws a NullPointerException naming fq_list_header when that child
 * is absent.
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

public final class FragmentFqHeaderListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fqListHeader;

  private FragmentFqHeaderListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fqListHeader) {
    this.rootView = rootView;
    this.fqListHeader = fqListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFqHeaderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's own layout attributes are not turned into LayoutParams;
    // the three-argument form with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFqHeaderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fq_header_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFqHeaderListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fq_list_header;
      TextView fqListHeader = ViewBindings.findChildViewById(rootView, id);
      if (fqListHeader == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; the header TextView must sit below it
      // rather than being the root itself.
      return new FragmentFqHeaderListItemBinding((LinearLayout) rootView, fqListHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
