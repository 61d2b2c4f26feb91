/*
 * Binds the views of the select-photo fragment layout to typed final fields, so callers reach each
 * child without repeated lookups. Callers either use one of the two inflate methods, which both
 * end in bind, or pass an already inflated root straight to bind. bind resolves twenty-six
 * required children by id and casts the root itself, then hands everything to the private
 * constructor. A binding therefore exists only when every child was found. The object holds
 * nothing but these references into one view tree and does no work after construction.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoRootView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class FragmentSelectphotoBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is the same object that selectphotoRootView
   * exposes publicly.
   */
  @NonNull
  private final SelectPhotoRootView rootView;

  @NonNull
  public final FrameLayout btnClosePremade;

  @NonNull
  public final TextCapWordsButton btnLoginFacebookPhoto;

  @NonNull
  public final TextCapWordsButton btnLoginGooglePhoto;

  @NonNull
  public final TextCapWordsButton btnSettings;

  @NonNull
  public final RelativeLayout emptyPhotoView;

  @NonNull
  public final TextView emptyPhotoViewTxtInfo;

  @NonNull
  public final TextView emptyPhotoViewTxtTitle;

  @NonNull
  public final ScrollView facebookPhotoContainer;

  @NonNull
  public final ImageView fullScreenView;

  @NonNull
  public final ScrollView googlePhotoContainer;

  @NonNull
  public final FrameLayout layoutBanner;

  @NonNull
  public final FrameLayout layoutBannerPremade;

  @NonNull
  public final FrameLayout layoutBannerSocial;

  @NonNull
  public final RelativeLayout layoutPremadeSeemybooks;

  @NonNull
  public final TextView photosSelectAll;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final GridLayoutCustomRecyclerView recycleview;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  /**
   * Not a child lookup: bind fills this by casting the root itself, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final SelectPhotoRootView selectphotoRootView;

  @NonNull
  public final TextView tvPhotoAccessChangeInSettings;

  @NonNull
  public final TextView tvPhotoAccessDes;

  @NonNull
  public final TextView tvPhotoAccessDisable;

  @NonNull
  public final TextView txtPremadeSeemybooks;

  @NonNull
  public final AutofitTextView txtPremadeTip1;

  @NonNull
  public final AutofitTextView txtPremadeTip2;

  @NonNull
  public final LinearLayout vgPermissionPrompt;

  @NonNull
  public final WebView web;

  private FragmentSelectphotoBinding(@NonNull SelectPhotoRootView rootView,
      @NonNull FrameLayout btnClosePremade, @NonNull TextCapWordsButton btnLoginFacebookPhoto,
      @NonNull TextCapWordsButton btnLoginGooglePhoto, @NonNull TextCapWordsButton btnSettings,
      @NonNull RelativeLayout emptyPhotoView, @NonNull TextView emptyPhotoViewTxtInfo,
      @NonNull TextView emptyPhotoViewTxtTitle, @NonNull ScrollView facebookPhotoContainer,
      @NonNull ImageView fullScreenView, @NonNull ScrollView googlePhotoContainer,
      @NonNull FrameLayout layoutBanner, @NonNull FrameLayout layoutBannerPremade,
      @NonNull FrameLayout layoutBannerSocial, @NonNull RelativeLayout layoutPremadeSeemybooks,
      @NonNull TextView photosSelectAll, @NonNull ProgressBar progressIndicator,
      @NonNull GridLayoutCustomRecyclerView recycleview, @NonNull RelativeLayout selectPhotoBottomBar,
      @NonNull SelectPhotoRootView selectphotoRootView,
      @NonNull TextView tvPhotoAccessChangeInSettings, @NonNull TextView tvPhotoAccessDes,
      @NonNull TextView tvPhotoAccessDisable, @NonNull TextView txtPremadeSeemybooks,
      @NonNull AutofitTextView txtPremadeTip1, @NonNull AutofitTextView txtPremadeTip2,
      @NonNull LinearLayout vgPermissionPrompt, @NonNull WebView web) {
    this.rootView = rootView;
    this.btnClosePremade = btnClosePremade;
    this.btnLoginFacebookPhoto = btnLoginFacebookPhoto;
    this.btnLoginGooglePhoto = btnLoginGooglePhoto;
    this.btnSettings = btnSettings;
    this.emptyPhotoView = emptyPhotoView;
    this.emptyPhotoViewTxtInfo = emptyPhotoViewTxtInfo;
    this.emptyPhotoViewTxtTitle = emptyPhotoViewTxtTitle;
    this.facebookPhotoContainer = facebookPhotoContainer;
    this.fullScreenView = fullScreenView;
    this.googlePhotoContainer = googlePhotoContainer;
    this.layoutBanner = layoutBanner;
    this.layoutBannerPremade = layoutBannerPremade;
    this.layoutBannerSocial = layoutBannerSocial;
    this.layoutPremadeSeemybooks = layoutPremadeSeemybooks;
    this.photosSelectAll = photosSelectAll;
    this.progressIndicator = progressIndicator;
    this.recycleview = recycleview;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
    this.selectphotoRootView = selectphotoRootView;
    this.tvPhotoAccessChangeInSettings = tvPhotoAccessChangeInSettings;
    this.tvPhotoAccessDes = tvPhotoAccessDes;
    this.tvPhotoAccessDisable = tvPhotoAccessDisable;
    this.txtPremadeSeemybooks = txtPremadeSeemybooks;
    this.txtPremadeTip1 = txtPremadeTip1;
    this.txtPremadeTip2 = txtPremadeTip2;
    this.vgPermissionPrompt = vgPermissionPrompt;
    this.web = web;
  }

  /**
   * Declares the narrowed root type, so callers get a SelectPhotoRootView without casting.
   */
  @Override
  @NonNull
  public SelectPhotoRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the layout root's layout_ attributes have no parent to
    // build layout params from, and the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. The parent is used only to
    // build layout params for the root, and the explicit addView below does the attaching. This
    // keeps root as the layout's own root rather than the parent that inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.fragment_selectphoto, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required child is missing, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any root inflated from this layout, including one inflated elsewhere. The root must be
   * a SelectPhotoRootView, or the casts below throw ClassCastException.
   */
  @NonNull
  public static FragmentSelectphotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and throws.
    int id;
    // id is declared outside the labelled block so that after a break it still holds the id that
    // failed, which the error message then names.
    missingId: {
      // Lookups run in field-name order, so when several children are missing, only the first one
      // in this order is reported.
      id = R.id.btn_close_premade;
      FrameLayout btnClosePremade = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePremade == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_photo;
      TextCapWordsButton btnLoginFacebookPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginFacebookPhoto == null) {
        break missingId;
      }

      id = R.id.btn_login_google_photo;
      TextCapWordsButton btnLoginGooglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGooglePhoto == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      TextCapWordsButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.emptyPhotoView;
      RelativeLayout emptyPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhotoView == null) {
        break missingId;
      }

      id = R.id.emptyPhotoViewTxtInfo;
      TextView emptyPhotoViewTxtInfo = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhotoViewTxtInfo == null) {
        break missingId;
      }

      id = R.id.emptyPhotoViewTxtTitle;
      TextView emptyPhotoViewTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhotoViewTxtTitle == null) {
        break missingId;
      }

      id = R.id.facebook_photo_container;
      ScrollView facebookPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (facebookPhotoContainer == null) {
        break missingId;
      }

      id = R.id.full_screen_view;
      ImageView fullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenView == null) {
        break missingId;
      }

      id = R.id.google_photo_container;
      ScrollView googlePhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (googlePhotoContainer == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_banner_premade;
      FrameLayout layoutBannerPremade = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerPremade == null) {
        break missingId;
      }

      id = R.id.layout_banner_social;
      FrameLayout layoutBannerSocial = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerSocial == null) {
        break missingId;
      }

      id = R.id.layout_premade_seemybooks;
      RelativeLayout layoutPremadeSeemybooks = ViewBindings.findChildViewById(rootView, id);
      if (layoutPremadeSeemybooks == null) {
        break missingId;
      }

      id = R.id.photos_select_all;
      TextView photosSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (photosSelectAll == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.recycleview;
      GridLayoutCustomRecyclerView recycleview = ViewBindings.findChildViewById(rootView, id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.select_photo_bottom_bar;
      RelativeLayout selectPhotoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoBottomBar == null) {
        break missingId;
      }

      // The cast sits between lookups. A root of another type fails here with ClassCastException
      // only after the eighteen earlier children were found; a missing earlier child throws
      // NullPointerException first.
      SelectPhotoRootView selectphotoRootView = (SelectPhotoRootView) rootView;

      id = R.id.tv_photo_access_change_in_settings;
      TextView tvPhotoAccessChangeInSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessChangeInSettings == null) {
        break missingId;
      }

      id = R.id.tv_photo_access_des;
      TextView tvPhotoAccessDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessDes == null) {
        break missingId;
      }

      id = R.id.tv_photo_access_disable;
      TextView tvPhotoAccessDisable = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAccessDisable == null) {
        break missingId;
      }

      id = R.id.txt_premade_seemybooks;
      TextView txtPremadeSeemybooks = ViewBindings.findChildViewById(rootView, id);
      if (txtPremadeSeemybooks == null) {
        break missingId;
      }

      id = R.id.txt_premade_tip1;
      AutofitTextView txtPremadeTip1 = ViewBindings.findChildViewById(rootView, id);
      if (txtPremadeTip1 == null) {
        break missingId;
      }

      id = R.id.txt_premade_tip2;
      AutofitTextView txtPremadeTip2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPremadeTip2 == null) {
        break missingId;
      }

      id = R.id.vg_permission_prompt;
      LinearLayout vgPermissionPrompt = ViewBindings.findChildViewById(rootView, id);
      if (vgPermissionPrompt == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root is cast again for the constructor's first argument, so rootView and
      // selectphotoRootView end up referring to the same object.
      return new FragmentSelectphotoBinding((SelectPhotoRootView) rootView, btnClosePremade,
          btnLoginFacebookPhoto, btnLoginGooglePhoto, btnSettings, emptyPhotoView,
          emptyPhotoViewTxtInfo, emptyPhotoViewTxtTitle, facebookPhotoContainer, fullScreenView,
          googlePhotoContainer, layoutBanner, layoutBannerPremade, layoutBannerSocial,
          layoutPremadeSeemybooks, photosSelectAll, progressIndicator, recycleview,
          selectPhotoBottomBar, selectphotoRootView, tvPhotoAccessChangeInSettings,
          tvPhotoAccessDes, tvPhotoAccessDisable, txtPremadeSeemybooks, txtPremadeTip1,
          txtPremadeTip2, vgPermissionPrompt, web);
    }
    // getResourceName gives the full package:type/entry name. For example, if only the WebView is
    // missing, the loop breaks at R.id.web and the message ends in id/web.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, with the id named, stops a layout that lacks a required child at bind time.
    // Otherwise a public field would be null despite its @NonNull marking.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
