/*
 * Binds the md_fragment_series_pcu_rv_list layout: a ConstraintLayout root with one required
 * RecyclerView. inflate builds the tree and calls bind, which looks up that RecyclerView and
 * throws with its resource name if it is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdFragmentSeriesPcuRvListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * Private; bind calls it only after rv has been found.
   */
  private MdFragmentSeriesPcuRvListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentSeriesPcuRvListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentSeriesPcuRvListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_series_pcu_rv_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root; the RecyclerView is searched only beneath it, and the root
   * is then cast to ConstraintLayout.
   */
  @NonNull
  public static MdFragmentSeriesPcuRvListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // With a single lookup, the break can only come from rv, so id is always R.id.rv when the
    // error path runs.
    missingId: {
      // A view with this id that is not a RecyclerView fails at the assignment with
      // ClassCastException rather than reaching the null check.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new MdFragmentSeriesPcuRvListBinding((ConstraintLayout) rootView, rv);
    }
    // With the list missing, the message ends with a name of the form package:id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
