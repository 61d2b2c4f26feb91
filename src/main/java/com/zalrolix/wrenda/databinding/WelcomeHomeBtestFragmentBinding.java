/*
 * Binds the welcome_home_btest_fragment layout, rooted at a DeskRootView, to fields for its
 * continue tips, debug log panel, get-started section, banner, page indicator and view pager. Both
 * inflate overloads end in bind. bind checks each required child in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Only when all of them are present does
 * it build the binding, which is a set of final references with no other work.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.grantland.widget.AutofitTextView;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomePageIndicator;

public final class WelcomeHomeBtestFragmentBinding implements ViewBinding {
  /**
   * Typed as DeskRootView. bind casts the root to this class after the indicator lookup, so a root
   * of another class fails with ClassCastException unless an earlier lookup already failed.
   */
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final AutofitTextView continueTip;

  @NonNull
  public final TextView continueinprogress;

  @NonNull
  public final FrameLayout continueprebook;

  @NonNull
  public final TextCapWordsButton debuglogClearBtn;

  @NonNull
  public final RelativeLayout debuglogLayout;

  @NonNull
  public final TextView debuglogView;

  @NonNull
  public final LinearLayout getStarted;

  @NonNull
  public final LiveText homeBanner;

  @NonNull
  public final TextView homegetstart;

  @NonNull
  public final ImageView imageNew;

  @NonNull
  public final WelcomePageIndicator indicator;

  /**
   * The same object as rootView, exposed as a public field, because the root is taken by cast
   * rather than by id lookup.
   */
  @NonNull
  public final DeskRootView layoutRoot;

  @NonNull
  public final TextView padContinueTip;

  @NonNull
  public final LinearLayout startinfo;

  @NonNull
  public final TextView tvGetStartDes;

  /**
   * Declared only as View, so using anything beyond the base View API needs a cast by the caller.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final ScrollViewPager welcomeFragmentViewpager;

  /**
   * Stores the references passed by bind. Because it is private, bind is the only way to get an
   * instance.
   */
  private WelcomeHomeBtestFragmentBinding(@NonNull DeskRootView rootView,
      @NonNull AutofitTextView continueTip, @NonNull TextView continueinprogress,
      @NonNull FrameLayout continueprebook, @NonNull TextCapWordsButton debuglogClearBtn,
      @NonNull RelativeLayout debuglogLayout, @NonNull TextView debuglogView,
      @NonNull LinearLayout getStarted, @NonNull LiveText homeBanner, @NonNull TextView homegetstart,
      @NonNull ImageView imageNew, @NonNull WelcomePageIndicator indicator,
      @NonNull DeskRootView layoutRoot, @NonNull TextView padContinueTip,
      @NonNull LinearLayout startinfo, @NonNull TextView tvGetStartDes, @NonNull View view1,
      @NonNull ScrollViewPager welcomeFragmentViewpager) {
    this.rootView = rootView;
    this.continueTip = continueTip;
    this.continueinprogress = continueinprogress;
    this.continueprebook = continueprebook;
    this.debuglogClearBtn = debuglogClearBtn;
    this.debuglogLayout = debuglogLayout;
    this.debuglogView = debuglogView;
    this.getStarted = getStarted;
    this.homeBanner = homeBanner;
    this.homegetstart = homegetstart;
    this.imageNew = imageNew;
    this.indicator = indicator;
    this.layoutRoot = layoutRoot;
    this.padContinueTip = padContinueTip;
    this.startinfo = startinfo;
    this.tvGetStartDes = tvGetStartDes;
    this.view1 = view1;
    this.welcomeFragmentViewpager = welcomeFragmentViewpager;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    // Returns the same object as layoutRoot.
    return rootView;
  }

  @NonNull
  public static WelcomeHomeBtestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeHomeBtestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent is passed only to generate the root's layout parameters,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.welcome_home_btest_fragment, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeHomeBtestFragmentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the missing view. Example: if
    // the first ten lookups succeed and indicator is missing, id holds R.id.indicator at the
    // break, and the root cast below is never reached.
    missingId: {
      id = R.id.continue_tip;
      AutofitTextView continueTip = ViewBindings.findChildViewById(rootView, id);
      if (continueTip == null) {
        break missingId;
      }

      id = R.id.continueinprogress;
      TextView continueinprogress = ViewBindings.findChildViewById(rootView, id);
      if (continueinprogress == null) {
        break missingId;
      }

      id = R.id.continueprebook;
      FrameLayout continueprebook = ViewBindings.findChildViewById(rootView, id);
      if (continueprebook == null) {
        break missingId;
      }

      id = R.id.debuglogClearBtn;
      TextCapWordsButton debuglogClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (debuglogClearBtn == null) {
        break missingId;
      }

      id = R.id.debuglogLayout;
      RelativeLayout debuglogLayout = ViewBindings.findChildViewById(rootView, id);
      if (debuglogLayout == null) {
        break missingId;
      }

      id = R.id.debuglogView;
      TextView debuglogView = ViewBindings.findChildViewById(rootView, id);
      if (debuglogView == null) {
        break missingId;
      }

      id = R.id.getStarted;
      LinearLayout getStarted = ViewBindings.findChildViewById(rootView, id);
      if (getStarted == null) {
        break missingId;
      }

      id = R.id.homeBanner;
      LiveText homeBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeBanner == null) {
        break missingId;
      }

      id = R.id.homegetstart;
      TextView homegetstart = ViewBindings.findChildViewById(rootView, id);
      if (homegetstart == null) {
        break missingId;
      }

      id = R.id.image_new;
      ImageView imageNew = ViewBindings.findChildViewById(rootView, id);
      if (imageNew == null) {
        break missingId;
      }

      id = R.id.indicator;
      WelcomePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // This is not a lookup, so it cannot break to the error path. Because it sits between the
      // indicator and pad_continue_tip checks, its cast runs only once all earlier lookups have
      // succeeded.
      DeskRootView layoutRoot = (DeskRootView) rootView;

      id = R.id.pad_continue_tip;
      TextView padContinueTip = ViewBindings.findChildViewById(rootView, id);
      if (padContinueTip == null) {
        break missingId;
      }

      id = R.id.startinfo;
      LinearLayout startinfo = ViewBindings.findChildViewById(rootView, id);
      if (startinfo == null) {
        break missingId;
      }

      id = R.id.tv_get_start_des;
      TextView tvGetStartDes = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStartDes == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.welcome_fragment_viewpager;
      ScrollViewPager welcomeFragmentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (welcomeFragmentViewpager == null) {
        break missingId;
      }

      // rootView is passed both as the root and as layoutRoot.
      return new WelcomeHomeBtestFragmentBinding((DeskRootView) rootView, continueTip,
          continueinprogress, continueprebook, debuglogClearBtn, debuglogLayout, debuglogView,
          getStarted, homeBanner, homegetstart, imageNew, indicator, layoutRoot, padContinueTip,
          startinfo, tvGetStartDes, view1, welcomeFragmentViewpager);
    }
    // getResourceName gives the failing id in its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
