/*
 * Binds the cal_dm_scroll_view layout, a ScrollView root holding twelve LinearLayout menu entries
 * and a TextView, and exposes them as final fields. bind looks up all thirteen children one after
 * another in field order, stops at the first absent one and throws its resource name, and
 * otherwise builds the binding in one constructor call. Both inflate overloads delegate to bind,
 * so callers get either a complete binding or an exception, never one with null fields.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalDmScrollViewBinding implements ViewBinding {
  /**
   * The ScrollView root, reached through getRoot; the menu entries sit somewhere below it, not
   * necessarily as direct children, since lookups search whole subtrees.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout slidingMenuFaqs;

  @NonNull
  public final LinearLayout slidingMenuFeedbacksupport;

  @NonNull
  public final LinearLayout slidingMenuHome;

  @NonNull
  public final LinearLayout slidingMenuImprint;

  @NonNull
  public final LinearLayout slidingMenuMybooks;

  @NonNull
  public final LinearLayout slidingMenuMyorders;

  @NonNull
  public final LinearLayout slidingMenuPolicyterms;

  @NonNull
  public final LinearLayout slidingMenuProductinfo;

  @NonNull
  public final LinearLayout slidingMenuSettings;

  @NonNull
  public final LinearLayout slidingMenuShare;

  @NonNull
  public final LinearLayout slidingMenuSignPhotaffection;

  @NonNull
  public final LinearLayout slidingMenuWritereview;

  @NonNull
  public final TextView tvSingAbt;

  /**
   * Plain assignment with no checks of its own; being private, it is reached only from bind, after
   * every argument has been found.
   */
  private CalDmScrollViewBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout slidingMenuFaqs,
      @NonNull LinearLayout slidingMenuFeedbacksupport, @NonNull LinearLayout slidingMenuHome,
      @NonNull LinearLayout slidingMenuImprint, @NonNull LinearLayout slidingMenuMybooks,
      @NonNull LinearLayout slidingMenuMyorders, @NonNull LinearLayout slidingMenuPolicyterms,
      @NonNull LinearLayout slidingMenuProductinfo, @NonNull LinearLayout slidingMenuSettings,
      @NonNull LinearLayout slidingMenuShare,
      @NonNull LinearLayout slidingMenuSignPhotaffection,
      @NonNull LinearLayout slidingMenuWritereview, @NonNull TextView tvSingAbt) {
    this.rootView = rootView;
    this.slidingMenuFaqs = slidingMenuFaqs;
    this.slidingMenuFeedbacksupport = slidingMenuFeedbacksupport;
    this.slidingMenuHome = slidingMenuHome;
    this.slidingMenuImprint = slidingMenuImprint;
    this.slidingMenuMybooks = slidingMenuMybooks;
    this.slidingMenuMyorders = slidingMenuMyorders;
    this.slidingMenuPolicyterms = slidingMenuPolicyterms;
    this.slidingMenuProductinfo = slidingMenuProductinfo;
    this.slidingMenuSettings = slidingMenuSettings;
    this.slidingMenuShare = slidingMenuShare;
    this.slidingMenuSignPhotaffection = slidingMenuSignPhotaffection;
    this.slidingMenuWritereview = slidingMenuWritereview;
    this.tvSingAbt = tvSingAbt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalDmScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDmScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is not attached during inflation so this method can decide; it still supplies layout
    // params, and addView below needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_dm_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDmScrollViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // Faqs is checked first; a layout missing, for example, both sliding_menu_faqs and
      // sliding_menu_home reports only sliding_menu_faqs.
      LinearLayout slidingMenuFaqs = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_faqs);
      if (slidingMenuFaqs == null) {
        id = R.id.sliding_menu_faqs;
        break missingId;
      }

      LinearLayout slidingMenuFeedbacksupport = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_feedbacksupport);
      if (slidingMenuFeedbacksupport == null) {
        id = R.id.sliding_menu_feedbacksupport;
        break missingId;
      }

      // The order of these checks decides which id appears in the error, not which views exist;
      // adding one missing id to the layout can expose the next one on the following run.
      LinearLayout slidingMenuHome = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_home);
      if (slidingMenuHome == null) {
        id = R.id.sliding_menu_home;
        break missingId;
      }

      LinearLayout slidingMenuImprint = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_imprint);
      if (slidingMenuImprint == null) {
        id = R.id.sliding_menu_imprint;
        break missingId;
      }

      LinearLayout slidingMenuMybooks = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_mybooks);
      if (slidingMenuMybooks == null) {
        id = R.id.sliding_menu_mybooks;
        break missingId;
      }

      LinearLayout slidingMenuMyorders = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_myorders);
      if (slidingMenuMyorders == null) {
        id = R.id.sliding_menu_myorders;
        break missingId;
      }

      LinearLayout slidingMenuPolicyterms = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_policyterms);
      if (slidingMenuPolicyterms == null) {
        id = R.id.sliding_menu_policyterms;
        break missingId;
      }

      LinearLayout slidingMenuProductinfo = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_productinfo);
      if (slidingMenuProductinfo == null) {
        id = R.id.sliding_menu_productinfo;
        break missingId;
      }

      LinearLayout slidingMenuSettings = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_settings);
      if (slidingMenuSettings == null) {
        id = R.id.sliding_menu_settings;
        break missingId;
      }

      LinearLayout slidingMenuShare = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_share);
      if (slidingMenuShare == null) {
        id = R.id.sliding_menu_share;
        break missingId;
      }

      // A missing sliding_menu_sign_photaffection leaves the two later lookups unrun.
      LinearLayout slidingMenuSignPhotaffection = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_sign_photaffection);
      if (slidingMenuSignPhotaffection == null) {
        id = R.id.sliding_menu_sign_photaffection;
        break missingId;
      }

      LinearLayout slidingMenuWritereview = ViewBindings.findChildViewById(rootView, R.id.sliding_menu_writereview);
      if (slidingMenuWritereview == null) {
        id = R.id.sliding_menu_writereview;
        break missingId;
      }

      // The only TextView; the lookup's generic result takes its type from this declaration, so a
      // different view class under tv_sing_abt gives a ClassCastException here rather than the
      // missing-view error.
      TextView tvSingAbt = ViewBindings.findChildViewById(rootView, R.id.tv_sing_abt);
      if (tvSingAbt == null) {
        id = R.id.tv_sing_abt;
        break missingId;
      }

      // Only reached after all thirteen lookups found views; the ScrollView cast fails with
      // ClassCastException if the layout root is another type.
      return new CalDmScrollViewBinding((ScrollView) rootView, slidingMenuFaqs,
          slidingMenuFeedbacksupport, slidingMenuHome, slidingMenuImprint, slidingMenuMybooks,
          slidingMenuMyorders, slidingMenuPolicyterms, slidingMenuProductinfo, slidingMenuSettings,
          slidingMenuShare, slidingMenuSignPhotaffection, slidingMenuWritereview, tvSingAbt);
    }
    // id holds whichever check broke out, so the message names exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
