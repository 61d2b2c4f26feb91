/*
 * Binds the cal_welcome_home_btest_fragment layout, whose root is a CALDeskRootView, and exposes
 * its fourteen looked-up child views plus the root as public fields. Inflating builds the tree and
 * hands it to bind. bind checks each child ID in a fixed order, stops at the first one not found
 * and throws a NullPointerException naming it. A returned instance therefore has no null fields
 * and stays bound to the single tree it was created from.
 */
package com.zalrolix.calendar.databinding;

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
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.views.TextCapWordsButton;

public final class CalWelcomeHomeBtestFragmentBinding implements ViewBinding {
  /**
   * The tree's top view, returned by getRoot; layoutRoot refers to the same object.
   */
  @NonNull
  private final CALDeskRootView rootView;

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

  /**
   * Alias of the root: bind assigns it by casting rootView, so it and getRoot() are the same
   * instance and need no lookup.
   */
  @NonNull
  public final CALDeskRootView layoutRoot;

  @NonNull
  public final TextView padContinueTip;

  @NonNull
  public final LinearLayout startinfo;

  @NonNull
  public final TextView tvGetStartDes;

  /**
   * Typed only as View, so the lookup accepts a view of any class carrying the view1 ID, and
   * callers get only View methods through this field.
   */
  @NonNull
  public final View view1;

  private CalWelcomeHomeBtestFragmentBinding(@NonNull CALDeskRootView rootView,
      @NonNull AutofitTextView continueTip, @NonNull TextView continueinprogress,
      @NonNull FrameLayout continueprebook, @NonNull TextCapWordsButton debuglogClearBtn,
      @NonNull RelativeLayout debuglogLayout, @NonNull TextView debuglogView,
      @NonNull LinearLayout getStarted, @NonNull LiveText homeBanner, @NonNull TextView homegetstart,
      @NonNull ImageView imageNew, @NonNull CALDeskRootView layoutRoot,
      @NonNull TextView padContinueTip, @NonNull LinearLayout startinfo,
      @NonNull TextView tvGetStartDes, @NonNull View view1) {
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
    this.layoutRoot = layoutRoot;
    this.padContinueTip = padContinueTip;
    this.startinfo = startinfo;
    this.tvGetStartDes = tvGetStartDes;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWelcomeHomeBtestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWelcomeHomeBtestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root receives LayoutParams of the
    // parent's type while remaining the returned root.
    View root = inflater.inflate(R.layout.cal_welcome_home_btest_fragment, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWelcomeHomeBtestFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below stores its ID in id before searching; a null result breaks out to the
    // error path after this block, carrying that ID.
    missingId: {
      id = R.id.continue_tip;
      // The generic lookup casts to the local's type, so a view of another class under this ID
      // would throw ClassCastException rather than reach the null check.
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

      // Taken from the root by cast between the image_new and pad_continue_tip lookups; it fails
      // with ClassCastException, not the missing-view message, if the root is not a
      // CALDeskRootView.
      CALDeskRootView layoutRoot = (CALDeskRootView) rootView;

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
      // Last check: if only view1 is missing, the error names view1 even though all thirteen
      // earlier views were found.
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root is cast once more for the
      // rootView parameter.
      return new CalWelcomeHomeBtestFragmentBinding((CALDeskRootView) rootView, continueTip,
          continueinprogress, continueprebook, debuglogClearBtn, debuglogLayout, debuglogView,
          getStarted, homeBanner, homegetstart, imageNew, layoutRoot, padContinueTip, startinfo,
          tvGetStartDes, view1);
    }
    // id still holds the first ID whose lookup returned null; getResourceName gives the full
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
