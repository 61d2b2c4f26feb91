/*
 * Binds the md_activity_reactive_gift_pca layout to typed fields. inflate creates the tree and
 * passes the root to bind, which looks up seven children by ID in order and checks each one before
 * the next lookup. The first null lookup breaks out of the labelled block to a
 * NullPointerException naming that ID. When all are found, the constructor stores them together
 * with the root RelativeLayout that getRoot returns.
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
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityReactiveGiftPcaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout child found by the banner_layout ID, distinct from the root.
   */
  @NonNull
  public final RelativeLayout bannerLayout;

  /**
   * Typed as TextCapWordsButton; the layout must declare that class at button_personalize.
   */
  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  private MdActivityReactiveGiftPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPersonalize,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageFullScreen,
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
  public static MdActivityReactiveGiftPcaBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityReactiveGiftPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here; attaching is done by addView, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.md_activity_reactive_gift_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityReactiveGiftPcaBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.banner_layout;
      // Checked first, so an absent banner_layout is reported ahead of any other missing view.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_personalize;
      // The found view is cast on assignment, so a view of another class at this ID throws
      // ClassCastException instead of being reported as missing.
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
      ImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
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

      // Runs only after all seven lookups succeed; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new MdActivityReactiveGiftPcaBinding((RelativeLayout) rootView, bannerLayout,
          buttonPersonalize, frameLayout, imageFullScreen, imageNavigation, layoutCtrls,
          txtNothanks);
    }
    // The label and this String share the name missingId without conflict, because Java keeps
    // labels apart from variables; id names the ID that failed, e.g. R.id.frame_layout when
    // banner_layout and button_personalize were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
