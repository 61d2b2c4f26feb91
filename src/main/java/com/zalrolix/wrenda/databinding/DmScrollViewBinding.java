/*
 * Resolves fourteen views from a layout whose root is a ScrollView: thirteen LinearLayout rows and
 * one TextView, each kept in a final public field. inflate creates the tree and passes it to bind,
 * which looks the views up one by one in a fixed order and builds the binding only when every one
 * is found. Any absent id stops the lookups at once and raises a NullPointerException naming that
 * id, so a binding never holds a null field. This class attaches no listeners; callers wire them
 * through the fields.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class DmScrollViewBinding implements ViewBinding {
  /**
   * The ScrollView that getRoot returns; it is the same view passed to bind, cast once all lookups
   * succeed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout slidingMenuEarnBonus;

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

  private DmScrollViewBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout slidingMenuEarnBonus, @NonNull LinearLayout slidingMenuFaqs,
      @NonNull LinearLayout slidingMenuFeedbacksupport, @NonNull LinearLayout slidingMenuHome,
      @NonNull LinearLayout slidingMenuImprint, @NonNull LinearLayout slidingMenuMybooks,
      @NonNull LinearLayout slidingMenuMyorders, @NonNull LinearLayout slidingMenuPolicyterms,
      @NonNull LinearLayout slidingMenuProductinfo, @NonNull LinearLayout slidingMenuSettings,
      @NonNull LinearLayout slidingMenuShare, @NonNull LinearLayout slidingMenuSignPhotaffection,
      @NonNull LinearLayout slidingMenuWritereview, @NonNull TextView tvSingAbt) {
    this.rootView = rootView;
    this.slidingMenuEarnBonus = slidingMenuEarnBonus;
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
  public static DmScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DmScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so root is always the ScrollView itself rather
    // than parent. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dm_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DmScrollViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // A ScrollView holds one direct child, so these rows are nested. findChildViewById still
      // finds them because it searches the whole subtree below the root, excluding the root
      // itself.
      id = R.id.sliding_menu_earn_bonus;
      LinearLayout slidingMenuEarnBonus = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuEarnBonus == null) {
        break missingId;
      }

      id = R.id.sliding_menu_faqs;
      LinearLayout slidingMenuFaqs = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFaqs == null) {
        break missingId;
      }

      id = R.id.sliding_menu_feedbacksupport;
      LinearLayout slidingMenuFeedbacksupport = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFeedbacksupport == null) {
        break missingId;
      }

      // Order matters only for the error. If both sliding_menu_home and sliding_menu_settings were
      // absent, this check fires first and the message names home.
      id = R.id.sliding_menu_home;
      LinearLayout slidingMenuHome = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHome == null) {
        break missingId;
      }

      id = R.id.sliding_menu_imprint;
      LinearLayout slidingMenuImprint = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuImprint == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mybooks;
      LinearLayout slidingMenuMybooks = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMybooks == null) {
        break missingId;
      }

      id = R.id.sliding_menu_myorders;
      LinearLayout slidingMenuMyorders = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMyorders == null) {
        break missingId;
      }

      id = R.id.sliding_menu_policyterms;
      LinearLayout slidingMenuPolicyterms = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuPolicyterms == null) {
        break missingId;
      }

      id = R.id.sliding_menu_productinfo;
      LinearLayout slidingMenuProductinfo = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuProductinfo == null) {
        break missingId;
      }

      // Each step reassigns id before its lookup; without that, a failure here would report the id
      // of the previous row.
      id = R.id.sliding_menu_settings;
      LinearLayout slidingMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSettings == null) {
        break missingId;
      }

      id = R.id.sliding_menu_share;
      LinearLayout slidingMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuShare == null) {
        break missingId;
      }

      id = R.id.sliding_menu_sign_photaffection;
      LinearLayout slidingMenuSignPhotaffection = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSignPhotaffection == null) {
        break missingId;
      }

      id = R.id.sliding_menu_writereview;
      LinearLayout slidingMenuWritereview = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuWritereview == null) {
        break missingId;
      }

      // The TextView is checked last, so it is reported only when all thirteen rows were found.
      id = R.id.tv_sing_abt;
      TextView tvSingAbt = ViewBindings.findChildViewById(rootView, id);
      if (tvSingAbt == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all fourteen lookups succeed, so a wrong root type
      // surfaces as a ClassCastException, not a missing-view error.
      return new DmScrollViewBinding((ScrollView) rootView, slidingMenuEarnBonus, slidingMenuFaqs,
          slidingMenuFeedbacksupport, slidingMenuHome, slidingMenuImprint, slidingMenuMybooks,
          slidingMenuMyorders, slidingMenuPolicyterms, slidingMenuProductinfo, slidingMenuSettings,
          slidingMenuShare, slidingMenuSignPhotaffection, slidingMenuWritereview, tvSingAbt);
    }
    // getResourceName turns the numeric id into its package-qualified name, of the form
    // package:id/sliding_menu_faqs, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
