/*
 * Gives typed access to the review-address layout: its root ConstraintLayout, two buttons and two
 * text views, each held in a final field. Callers get an instance from an inflate overload, which
 * builds the tree from R.layout.fragment_review_address and passes it to bind, or by calling bind
 * on a tree they already have. bind finds every child before it constructs anything, so no
 * instance exists with a view unset.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;

public final class FragmentReviewAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnChange;

  @NonNull
  public final AppCompatButton btnShip;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvStreet;

  private FragmentReviewAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnChange, @NonNull AppCompatButton btnShip,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvStreet) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.btnShip = btnShip;
    this.tvName = tvName;
    this.tvStreet = tvStreet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there is no container to resolve the root's layout attributes against,
    // and the root is returned detached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent still supplies layout params,
    // but inflate returns the layout's own root rather than the parent, which is the view bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_review_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each lookup runs only if all earlier ones succeeded, and a null jumps past the return to the
    // throw. Example: if btn_change is found and btn_ship is not, id equals R.id.btn_ship at the
    // break, so the message names btn_ship.
    missingId: {
      id = R.id.btn_change;
      AppCompatButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btn_ship;
      AppCompatButton btnShip = ViewBindings.findChildViewById(rootView, id);
      if (btnShip == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_street;
      AppCompatTextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class fails
      // here with ClassCastException.
      return new FragmentReviewAddressBinding((ConstraintLayout) rootView, btnChange, btnShip,
          tvName, tvStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
