/*
 * Binds a RelativeLayout screen with six required children: two TextCapWordsButton buttons, two
 * FrameLayouts, an MDTopCropImageView and a plain ImageView. The inflate overloads create the view
 * tree and pass it to bind. bind resolves the children one by one and either returns a holder with
 * all six or throws for the first one it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityComboPcaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields are public and final, so callers read the views directly and cannot reassign them.
   */
  @NonNull
  public final TextCapWordsButton buttonPhotobook;

  @NonNull
  public final TextCapWordsButton buttonPhototile;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final ImageView imageNoThanks;

  @NonNull
  public final FrameLayout imagePhotoLayout;

  /**
   * Only bind calls this, and only once all six lookups returned non-null.
   */
  private MdActivityComboPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPhotobook, @NonNull TextCapWordsButton buttonPhototile,
      @NonNull FrameLayout frameLayout, @NonNull MDTopCropImageView imageFullScreen,
      @NonNull ImageView imageNoThanks, @NonNull FrameLayout imagePhotoLayout) {
    this.rootView = rootView;
    this.buttonPhotobook = buttonPhotobook;
    this.buttonPhototile = buttonPhototile;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.imageNoThanks = imageNoThanks;
    this.imagePhotoLayout = imagePhotoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityComboPcaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes from the XML are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityComboPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than through inflate, so a null parent with
    // true fails at addView.
    View root = inflater.inflate(R.layout.md_activity_combo_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityComboPcaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // The six ids are checked in constructor order. For example, with both buttons and
    // frame_layout present but image_full_screen absent, id ends at image_full_screen and later
    // views are not searched.
    missingId: {
      id = R.id.button_photobook;
      TextCapWordsButton buttonPhotobook = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhotobook == null) {
        break missingId;
      }

      id = R.id.button_phototile;
      TextCapWordsButton buttonPhototile = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhototile == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_full_screen;
      // The result takes its type from the assignment target, so a view with this id but another
      // class fails with ClassCastException rather than as null.
      MDTopCropImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullScreen == null) {
        break missingId;
      }

      id = R.id.image_no_thanks;
      ImageView imageNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (imageNoThanks == null) {
        break missingId;
      }

      id = R.id.image_photo_layout;
      FrameLayout imagePhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePhotoLayout == null) {
        break missingId;
      }

      return new MdActivityComboPcaBinding((RelativeLayout) rootView, buttonPhotobook,
          buttonPhototile, frameLayout, imageFullScreen, imageNoThanks, imagePhotoLayout);
    }
    // A non-ViewGroup root yields null from every lookup, so it fails at button_photobook with
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
