/*
 * Binds the select-social-site screen, a LinearLayout root with an action bar and one LinearLayout
 * container, to typed fields. The inflate overloads inflate the layout without attaching it,
 * attach it by hand when asked, and pass the root to bind, which fails on the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectSocialSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout socialSiteContainer;

  private ActivitySelectSocialSiteBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout socialSiteContainer) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.socialSiteContainer = socialSiteContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSocialSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSocialSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView on the next line is
    // called on it directly.
    View root = inflater.inflate(R.layout.activity_select_social_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSocialSiteBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The actionbar is wrapped in its own binding before the container lookup runs.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.social_site_container;
      LinearLayout socialSiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialSiteContainer == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeed. The root cast requires the layout's
      // top view to be a LinearLayout.
      return new ActivitySelectSocialSiteBinding((LinearLayout) rootView, binding_actionbar,
          socialSiteContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
