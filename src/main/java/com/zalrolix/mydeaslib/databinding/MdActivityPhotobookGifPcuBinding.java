/*
 * Binds the md_activity_photobook_gif_pcu layout to typed fields. inflate inflates it and passes
 * the root to bind, which looks up six children by ID in a fixed order, checking each before the
 * next. The root itself is exposed twice, through getRoot and through the public root field, and
 * both hold the same RelativeLayout. If any lookup returns null, control leaves the labelled block
 * and a NullPointerException names that ID; otherwise the constructor receives every view at once.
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

import me.grantland.widget.AutofitLayout;

public final class MdActivityPhotobookGifPcuBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutofitLayout btnContainer;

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

  /**
   * The root RelativeLayout itself, not a child; bind fills it by casting rootView rather than by
   * an ID lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView txtNothanks;

  private MdActivityPhotobookGifPcuBinding(@NonNull RelativeLayout rootView,
      @NonNull AutofitLayout btnContainer, @NonNull TextCapWordsButton buttonPersonalize,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageFullScreen,
      @NonNull ImageView imageNavigation, @NonNull LinearLayout layoutCtrls,
      @NonNull RelativeLayout root, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.imageNavigation = imageNavigation;
    this.layoutCtrls = layoutCtrls;
    this.root = root;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityPhotobookGifPcuBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityPhotobookGifPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while the explicit
    // addView below controls attaching; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.md_activity_photobook_gif_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityPhotobookGifPcuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_container;
      // The view found at this ID is cast to AutofitLayout on assignment, so the layout must
      // declare that class here or a ClassCastException is thrown.
      AutofitLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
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

      // The cast runs before the txt_nothanks lookup, so a root that is not a RelativeLayout
      // throws ClassCastException even when txt_nothanks is absent.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // rootView and root are passed the same view, so the rootView and root fields refer to one
      // object.
      return new MdActivityPhotobookGifPcuBinding((RelativeLayout) rootView, btnContainer,
          buttonPersonalize, frameLayout, imageFullScreen, imageNavigation, layoutCtrls, root,
          txtNothanks);
    }
    // id names the first absent view; if all lookups up to image_navigation succeed and
    // layout_ctrls is absent, the message names layout_ctrls.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
