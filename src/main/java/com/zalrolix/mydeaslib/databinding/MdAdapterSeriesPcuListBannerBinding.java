/*
 * Wraps the md_adapter_series_pcu_list_banner layout: a ConstraintLayout root with a single
 * BannerView child. inflate builds the tree and passes it to bind, which requires the banner by ID
 * and returns a holder with final fields or throws if it is absent.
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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.BannerView;

public final class MdAdapterSeriesPcuListBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerView banner;

  private MdAdapterSeriesPcuListBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, no container layout params, nothing
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params only. Attaching happens in the addView below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_adapter_series_pcu_list_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding bind(@NonNull View rootView) {
    // With one required child there is no labeled block: the check and the throw sit inline. A
    // missing banner therefore raises NullPointerException before the root cast is reached.
    int id = R.id.banner;
    BannerView banner = ViewBindings.findChildViewById(rootView, id);
    if (banner == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout's top-level view is not a ConstraintLayout.
    return new MdAdapterSeriesPcuListBannerBinding((ConstraintLayout) rootView, banner);
  }
}
