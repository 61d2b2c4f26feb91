/*
 * Binds the md_activity_photobook_pcu layout to typed fields. inflate creates the tree and calls
 * bind, which looks up seven children in order, checking each before moving on. Custom view
 * classes appear at banner, button and full-screen image positions, so the layout must declare
 * those exact classes. The first null lookup ends the labelled block and becomes a
 * NullPointerException naming that ID, so a returned binding has every field set.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityPhotobookPcuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Typed as MDTopCropImageView, so callers can use that class's own methods without casting.
   */
  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  private MdActivityPhotobookPcuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPersonalize,
      @NonNull FrameLayout frameLayout, @NonNull MDTopCropImageView imageFullScreen,
      @NonNull ImageView imageNavigation, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.imageNavigation = imageNavigation;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityPhotobookPcuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the root's layout params then come from the
    // layout file alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityPhotobookPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; when attachToParent is true it
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.md_activity_photobook_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityPhotobookPcuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // The first lookup; when banner_layout is absent, no later ID is checked and the error names
      // banner_layout.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_personalize;
      TextCapWordsButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_full_screen;
      // Assignment casts the found view, so a plain ImageView at image_full_screen would throw
      // ClassCastException here rather than reach the null check.
      MDTopCropImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullScreen == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Cast of the root happens only after all seven lookups succeed, and throws
      // ClassCastException if the root is not a RelativeLayout.
      return new MdActivityPhotobookPcuBinding((RelativeLayout) rootView, bannerLayout,
          buttonPersonalize, frameLayout, imageFullScreen, imageNavigation, layoutCtrls,
          txtNothanks);
    }
    // id holds the last ID assigned before the break, i.e. the missing one; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
