/*
 * Binds the photo-selection screen layout to an object with typed references to its RelativeLayout
 * root and eight children, among them a LoadingView, a tab indicator with an overflow button, a
 * NonScrollViewPager and a top bar wrapped by its own binding. The inflate overloads load the
 * layout and hand its root to bind. bind resolves the children one by one in a fixed order and
 * calls the private constructor only after all are found. As a result, every public field of an
 * instance is non-null. A failed lookup ends the search and raises an exception that names the
 * missing id.
 */
package com.zalrolix.fplib.databinding;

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

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;
import com.zalrolix.views.LoadingView;

/**
 * View binding for the fplib_activity_selectphoto layout.
 */
public final class FplibActivitySelectphotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingView LoadingLayoutMainActivity;

  @NonNull
  public final FPTabPageIndicator indicator;

  @NonNull
  public final ImageButton indicatorOverflow;

  @NonNull
  public final FplibViewSelectphotoTopbarBinding layoutTopbar;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final LinearLayout sourceTabLayout;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * The constructor is private, so instances come only from bind after all eight lookups have
   * succeeded.
   */
  private FplibActivitySelectphotoBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingView LoadingLayoutMainActivity, @NonNull FPTabPageIndicator indicator,
      @NonNull ImageButton indicatorOverflow,
      @NonNull FplibViewSelectphotoTopbarBinding layoutTopbar, @NonNull NonScrollViewPager pager,
      @NonNull LinearLayout sourceTabLayout, @NonNull TextView textTip,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.LoadingLayoutMainActivity = LoadingLayoutMainActivity;
    this.indicator = indicator;
    this.indicatorOverflow = indicatorOverflow;
    this.layoutTopbar = layoutTopbar;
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
  public static FplibActivitySelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibActivitySelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by addView instead, which
    // calls through parent, so a true flag with a null parent cannot work.
    View root = inflater.inflate(R.layout.fplib_activity_selectphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibActivitySelectphotoBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps out of this labeled block past the return, straight to the error code, with
    // id left at the failed lookup's resource id.
    missingId: {
      id = R.id.LoadingLayout_main_activity;
      LoadingView LoadingLayoutMainActivity = ViewBindings.findChildViewById(rootView, id);
      if (LoadingLayoutMainActivity == null) {
        break missingId;
      }

      id = R.id.indicator;
      FPTabPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_overflow;
      ImageButton indicatorOverflow = ViewBindings.findChildViewById(rootView, id);
      if (indicatorOverflow == null) {
        break missingId;
      }

      id = R.id.layout_topbar;
      // The top bar is found as a plain View, and FplibViewSelectphotoTopbarBinding.bind then
      // resolves its own children, so a view missing inside the top bar throws there before pager
      // and the later views are checked.
      View layoutTopbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopbar == null) {
        break missingId;
      }
      FplibViewSelectphotoTopbarBinding binding_layoutTopbar = FplibViewSelectphotoTopbarBinding.bind(layoutTopbar);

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

      // The cast expects the layout root to be a RelativeLayout; any other root type fails with a
      // ClassCastException rather than the missing-view message.
      return new FplibActivitySelectphotoBinding((RelativeLayout) rootView,
          LoadingLayoutMainActivity, indicator, indicatorOverflow, binding_layoutTopbar, pager,
          sourceTabLayout, textTip, topLayout);
    }
    // getResourceName maps the numeric id back to a full name, for example one ending in
    // ":id/text_tip", so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
