/*
 * Binds the md_series_pcu_carousel layout: a ConstraintLayout root with four views found by id
 * beneath it, among them a BannerView and a TextCapWordsButton. Both inflate overloads build the
 * tree and pass it to bind, which sets every field or throws a NullPointerException naming the
 * first id it cannot find. getRoot returns the ConstraintLayout, and each field is an instance
 * inside that hierarchy.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.BannerView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdSeriesPcuCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerView banner;

  @NonNull
  public final TextCapWordsButton btAdd;

  @NonNull
  public final TextView nothanks;

  @NonNull
  public final ViewPager2 vp;

  private MdSeriesPcuCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView banner, @NonNull TextCapWordsButton btAdd, @NonNull TextView nothanks,
      @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.banner = banner;
    this.btAdd = btAdd;
    this.nothanks = nothanks;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSeriesPcuCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSeriesPcuCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root; a non-null parent only supplies its layout
    // parameter type.
    View root = inflater.inflate(R.layout.md_series_pcu_carousel, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run banner, bt_add, nothanks, vp; if bt_add and nothanks are both missing, the error
   * names bt_add, because id was last set to it before the break.
   */
  @NonNull
  public static MdSeriesPcuCarouselBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.banner;
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bt_add;
      TextCapWordsButton btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.nothanks;
      TextView nothanks = ViewBindings.findChildViewById(rootView, id);
      if (nothanks == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // all four children were found.
      return new MdSeriesPcuCarouselBinding((ConstraintLayout) rootView, banner, btAdd, nothanks,
          vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
