/*
 * Holds typed references to the fourteen required views of the md_fragment_series_pcu_detail
 * layout, under a ConstraintLayout root. inflate builds the tree, optionally attaches it, then
 * calls bind. bind resolves each child in a fixed order and throws with the resource name of the
 * first one that is absent, so a binding is only ever created with every view present. Callers
 * then read the public final fields directly and use getRoot for the tree as a whole.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.BannerView;
import com.zalrolix.views.CirclePager2Indicator;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentSeriesPcuDetailBinding implements ViewBinding {
  /**
   * Root of the tree; it is kept private and returned through getRoot, while the child views are
   * public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final TextCapWordsButton btAdd;

  @NonNull
  public final AppCompatImageButton btProductInfoToggle;

  /**
   * A nested ConstraintLayout found by id beneath the root, separate from rootView, which has the
   * same type but is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final AppCompatImageView ivSelectedSample;

  /**
   * BannerView and CirclePager2Indicator come from another package, so the layout must declare
   * those exact classes or subclasses under their ids for the casts in bind to succeed.
   */
  @NonNull
  public final BannerView liveBanner;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final ProgressBar progressSelectedSample;

  @NonNull
  public final ScrollView scroolView;

  @NonNull
  public final AppCompatTextView tvPcuDes;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvProductInfoContent;

  /**
   * The ViewPager2 and the indicator below are independent fields; nothing here connects them, so
   * any pairing is up to the code that uses the binding.
   */
  @NonNull
  public final ViewPager2 vp;

  @NonNull
  public final CirclePager2Indicator vpIndicator;

  /**
   * Private, so the only way to get an instance is through bind once every lookup has succeeded.
   */
  private MdFragmentSeriesPcuDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull TextCapWordsButton btAdd,
      @NonNull AppCompatImageButton btProductInfoToggle,
      @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatImageView ivSelectedSample,
      @NonNull BannerView liveBanner, @NonNull LinearLayout optionsLayout,
      @NonNull ProgressBar progressSelectedSample, @NonNull ScrollView scroolView,
      @NonNull AppCompatTextView tvPcuDes, @NonNull AppCompatTextView tvPrice,
      @NonNull AppCompatTextView tvProductInfoContent, @NonNull ViewPager2 vp,
      @NonNull CirclePager2Indicator vpIndicator) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.btAdd = btAdd;
    this.btProductInfoToggle = btProductInfoToggle;
    this.constraintLayout = constraintLayout;
    this.ivSelectedSample = ivSelectedSample;
    this.liveBanner = liveBanner;
    this.optionsLayout = optionsLayout;
    this.progressSelectedSample = progressSelectedSample;
    this.scroolView = scroolView;
    this.tvPcuDes = tvPcuDes;
    this.tvPrice = tvPrice;
    this.tvProductInfoContent = tvProductInfoContent;
    this.vp = vp;
    this.vpIndicator = vpIndicator;
  }

  /**
   * Returns the ConstraintLayout that bind received, narrowed from View by the covariant return
   * type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent drops the layout_* attributes on the XML root, and the caller must
   * attach the returned root itself.
   */
  @NonNull
  public static MdFragmentSeriesPcuDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is then called on it; the
   * parent is otherwise used only to build the root's layout parameters.
   */
  @NonNull
  public static MdFragmentSeriesPcuDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout's own root instead of the parent, which bind
    // relies on for its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.md_fragment_series_pcu_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before binding, so a missing child throws after the tree is already in
    // parent.
    return bind(root);
  }

  /**
   * rootView must be this layout's root. Children are searched only beneath it, and it is cast to
   * ConstraintLayout after every lookup succeeds, so the wrong root type fails only at the very
   * end.
   */
  @NonNull
  public static MdFragmentSeriesPcuDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // A failed lookup breaks out of this block and skips the constructor call, leaving id set to
    // the view that could not be found.
    missingId: {
      // The order of these lookups decides which id is reported when several views are missing. A
      // found view of the wrong class fails here with ClassCastException rather than returning
      // null.
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.bt_add;
      TextCapWordsButton btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.bt_product_info_toggle;
      AppCompatImageButton btProductInfoToggle = ViewBindings.findChildViewById(rootView, id);
      if (btProductInfoToggle == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.iv_selected_sample;
      AppCompatImageView ivSelectedSample = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedSample == null) {
        break missingId;
      }

      id = R.id.liveBanner;
      BannerView liveBanner = ViewBindings.findChildViewById(rootView, id);
      if (liveBanner == null) {
        break missingId;
      }

      id = R.id.options_layout;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.progress_selected_sample;
      ProgressBar progressSelectedSample = ViewBindings.findChildViewById(rootView, id);
      if (progressSelectedSample == null) {
        break missingId;
      }

      id = R.id.scrool_view;
      ScrollView scroolView = ViewBindings.findChildViewById(rootView, id);
      if (scroolView == null) {
        break missingId;
      }

      id = R.id.tv_pcu_des;
      AppCompatTextView tvPcuDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPcuDes == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_product_info_content;
      AppCompatTextView tvProductInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (tvProductInfoContent == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      id = R.id.vp_indicator;
      CirclePager2Indicator vpIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vpIndicator == null) {
        break missingId;
      }

      // Reached only once all fourteen lookups have found a view, so every @NonNull field is set.
      return new MdFragmentSeriesPcuDetailBinding((ConstraintLayout) rootView, appCompatTextView,
          btAdd, btProductInfoToggle, constraintLayout, ivSelectedSample, liveBanner,
          optionsLayout, progressSelectedSample, scroolView, tvPcuDes, tvPrice,
          tvProductInfoContent, vp, vpIndicator);
    }
    // For example, if tv_price is missing, id is R.id.tv_price at the break, and the message ends
    // with a name of the form package:id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
