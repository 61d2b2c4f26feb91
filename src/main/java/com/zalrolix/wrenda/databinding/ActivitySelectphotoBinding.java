/*
 * Binds the photo-selection screen to typed fields: a RelativeLayout root holding an
 * FPTabPageIndicator, an overflow ImageButton, a NonScrollViewPager, a TextView and two
 * LinearLayouts. The indicator and pager types come from another package. The inflate overloads
 * inflate activity_selectphoto without attaching it, add it to the parent on request, and call
 * bind. bind finds six views under the root, with no nested action-bar binding, and throws on the
 * first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.wrenda.R;
import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;

public final class ActivitySelectphotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FPTabPageIndicator indicator;

  @NonNull
  public final ImageButton indicatorOverflow;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final LinearLayout sourceTabLayout;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final LinearLayout topLayout;

  private ActivitySelectphotoBinding(@NonNull RelativeLayout rootView,
      @NonNull FPTabPageIndicator indicator, @NonNull ImageButton indicatorOverflow,
      @NonNull NonScrollViewPager pager, @NonNull LinearLayout sourceTabLayout,
      @NonNull TextView textTip, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.indicatorOverflow = indicatorOverflow;
    this.pager = pager;
    this.sourceTabLayout = sourceTabLayout;
    this.textTip = textTip;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout's
    // RelativeLayout root. Attaching through the inflater would return the parent instead, and
    // bind could not cast that.
    View root = inflater.inflate(R.layout.activity_selectphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectphotoBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.indicator;
      // The generic lookup casts to FPTabPageIndicator at this assignment, and likewise to
      // NonScrollViewPager below. The layout must therefore use those classes or their subclasses.
      FPTabPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_overflow;
      ImageButton indicatorOverflow = ViewBindings.findChildViewById(rootView, id);
      if (indicatorOverflow == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sourceTabLayout;
      LinearLayout sourceTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sourceTabLayout == null) {
        break missingId;
      }

      id = R.id.text_tip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // This line is reached only when all six views are found. The RelativeLayout cast is the one
      // remaining way construction can fail.
      return new ActivitySelectphotoBinding((RelativeLayout) rootView, indicator, indicatorOverflow,
          pager, sourceTabLayout, textTip, topLayout);
    }
    // id still holds the lookup that failed. For example, it is R.id.text_tip when the first four
    // lookups succeed and only the tip TextView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
