/*
 * Binds the promo banner layout, whose ConstraintLayout root holds a plain divider view and a
 * LiveBannerView; inflate expands R.layout.md_layout_promo_banner, and bind looks both up by ID,
 * returning a holder only when both exist.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.view.LiveBannerView;
import com.zalrolix.mydeaslib.R;

public final class MdLayoutPromoBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LiveBannerView promobanner;

  private MdLayoutPromoBannerBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull LiveBannerView promobanner) {
    this.rootView = rootView;
    this.divider = divider;
    this.promobanner = promobanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutPromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutPromoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent is used for layout params only, and the root is added to it below just when
    // attachToRoot is true, so true requires a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_promo_banner, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutPromoBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      // divider is typed as a plain View, so any kind of view under that ID is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.promobanner;
      LiveBannerView promobanner = ViewBindings.findChildViewById(rootView, id);
      if (promobanner == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a ConstraintLayout for the
      // cast.
      return new MdLayoutPromoBannerBinding((ConstraintLayout) rootView, divider, promobanner);
    }
    // On a miss, id names the failed lookup, so the message carries the divider's full resource
    // name when only it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
