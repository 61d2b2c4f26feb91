/*
 * Binds a layout holding a nested header and a ViewPager. bind finds the header's root view by id
 * and hands it to WelcomeActionbarBinding.bind, so the actionbar field exposes that header's own
 * typed binding instead of a raw view; the pager is then looked up directly.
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
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.wrenda.R;

public final class FragmentPrivacyTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final ViewPager privacytermsViewpager;

  private FragmentPrivacyTermsBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull ViewPager privacytermsViewpager) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.privacytermsViewpager = privacytermsViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_privacy_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyTermsBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The header's root is found by the actionbar id; if it is absent, id stays R.id.actionbar
      // and the error names it before any nested binding is attempted.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Runs before the pager lookup, so any failure inside the nested bind surfaces ahead of the
      // check on privacyterms_viewpager.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.privacyterms_viewpager;
      ViewPager privacytermsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (privacytermsViewpager == null) {
        break missingId;
      }

      // The stored actionbar is the nested binding object, not the header view itself.
      return new FragmentPrivacyTermsBinding((LinearLayout) rootView, binding_actionbar,
          privacytermsViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
