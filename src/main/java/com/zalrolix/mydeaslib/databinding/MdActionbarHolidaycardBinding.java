/*
 * Binds a layout whose root view is itself a Toolbar and exposes an AutofitTextView subtitle and
 * an AppCompatImageView branding image. bind looks up the two children and throws, naming the
 * first missing one. The toolbar field needs no lookup because it is the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

import me.grantland.widget.AutofitTextView;

public final class MdActionbarHolidaycardBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AutofitTextView homeSubtitle;

  /**
   * Same object as rootView, exposed separately as a public field.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView welcomeActionBarBranding;

  private MdActionbarHolidaycardBinding(@NonNull Toolbar rootView,
      @NonNull AutofitTextView homeSubtitle, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageView welcomeActionBarBranding) {
    this.rootView = rootView;
    this.homeSubtitle = homeSubtitle;
    this.toolbar = toolbar;
    this.welcomeActionBarBranding = welcomeActionBarBranding;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActionbarHolidaycardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActionbarHolidaycardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true, it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.md_actionbar_holidaycard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActionbarHolidaycardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.home_subtitle;
      AutofitTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches beneath the root rather than the root itself, so
      // the toolbar is taken by casting the root; a root that is not a Toolbar throws
      // ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      // Checked only after homeSubtitle was found, so a layout missing both reports home_subtitle.
      id = R.id.welcome_action_bar_branding;
      AppCompatImageView welcomeActionBarBranding = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActionBarBranding == null) {
        break missingId;
      }

      return new MdActionbarHolidaycardBinding((Toolbar) rootView, homeSubtitle, toolbar,
          welcomeActionBarBranding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
