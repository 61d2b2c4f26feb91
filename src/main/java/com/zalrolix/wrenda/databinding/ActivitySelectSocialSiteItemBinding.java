/*
 * Binds one social-site row, a LinearLayout with an ImageView and two TextViews, to typed fields.
 * Unlike the screen bindings it has no action bar, so bind only looks up the three children and
 * then casts the root. The inflate overloads inflate the layout without attaching it and hand the
 * root to bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectSocialSiteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView socialSitePhotoLogo;

  @NonNull
  public final TextView socialSitePhotoName;

  @NonNull
  public final TextView socialSiteSourceIntro;

  /**
   * The constructor is private and bind is the only path to it, so all three view references are
   * checked for null before construction.
   */
  private ActivitySelectSocialSiteItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView socialSitePhotoLogo, @NonNull TextView socialSitePhotoName,
      @NonNull TextView socialSiteSourceIntro) {
    this.rootView = rootView;
    this.socialSitePhotoLogo = socialSitePhotoLogo;
    this.socialSitePhotoName = socialSitePhotoName;
    this.socialSiteSourceIntro = socialSiteSourceIntro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSocialSiteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSocialSiteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The caller's parent is used only for layout parameters. With attachToParent false, as in the
    // one-argument overload, the row stays detached for the caller to place.
    View root = inflater.inflate(R.layout.activity_select_social_site_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSocialSiteItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // The lookups follow the field order. If the logo is missing, the name and the intro are
      // never searched, and the error names social_site_photo_logo.
      id = R.id.social_site_photo_logo;
      ImageView socialSitePhotoLogo = ViewBindings.findChildViewById(rootView, id);
      if (socialSitePhotoLogo == null) {
        break missingId;
      }

      id = R.id.social_site_photo_name;
      TextView socialSitePhotoName = ViewBindings.findChildViewById(rootView, id);
      if (socialSitePhotoName == null) {
        break missingId;
      }

      id = R.id.social_site_source_intro;
      TextView socialSiteSourceIntro = ViewBindings.findChildViewById(rootView, id);
      if (socialSiteSourceIntro == null) {
        break missingId;
      }

      return new ActivitySelectSocialSiteItemBinding((LinearLayout) rootView, socialSitePhotoLogo,
          socialSitePhotoName, socialSiteSourceIntro);
    }
    // The failed id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
