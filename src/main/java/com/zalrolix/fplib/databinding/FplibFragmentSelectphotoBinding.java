/*
 * Wraps an inflated fplib_fragment_selectphoto view tree and exposes its children as typed, final
 * fields, so callers need no lookups of their own. Both inflate overloads inflate the layout,
 * optionally add it to a parent, and hand the root to bind. bind resolves each child id in a fixed
 * order. It then either builds an instance through the private constructor or throws, naming the
 * first id it could not find. The root must be a SelectPhotoRootView, which getRoot returns and
 * the selectphotoRootView field also holds.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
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

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoRootView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;

import me.grantland.widget.AutofitTextView;

/**
 * Instances come only from bind, because the constructor is private, and every field is assigned
 * once there, so no field of a returned binding is null.
 */
public final class FplibFragmentSelectphotoBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object as selectphotoRootView, since bind passes the one root
   * view for both.
   */
  @NonNull
  private final SelectPhotoRootView rootView;

  @NonNull
  public final LinearLayout LinearLayoutSeperatorLine;

  @NonNull
  public final FrameLayout btnClosePremade;

  @NonNull
  public final FrameLayout btnLoginGooglePhoto;

  @NonNull
  public final RelativeLayout emptyPhotoView;

  @NonNull
  public final TextView emptyPhotoViewTxtInfo;

  @NonNull
  public final TextView emptyPhotoViewTxtTitle;

  @NonNull
  public final ImageView fullScreenView;

  @NonNull
  public final LinearLayout googleConnectLayout;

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

  /**
   * Typed as Button here; bind assigns the lookup result to this type, so if the layout declares
   * an incompatible class for this id the assignment fails with a ClassCastException.
   */
  @NonNull
  public final Button photosSelectAll;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final GridLayoutCustomRecyclerView recycleview;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it duplicates rootView under
   * a public name.
   */
  @NonNull
  public final SelectPhotoRootView selectphotoRootView;

  @NonNull
  public final TextView takePhoto;

  @NonNull
  public final TextView txtPremadeSeemybooks;

  @NonNull
  public final AutofitTextView txtPremadeTip1;

  @NonNull
  public final AutofitTextView txtPremadeTip2;

  @NonNull
  public final WebView web;

  /**
   * Stores the views bind has already found and checked; it does no lookups or null checks of its
   * own, so any new caller would have to supply non-null views itself.
   */
  private FplibFragmentSelectphotoBinding(@NonNull SelectPhotoRootView rootView,
      @NonNull LinearLayout LinearLayoutSeperatorLine, @NonNull FrameLayout btnClosePremade,
      @NonNull FrameLayout btnLoginGooglePhoto, @NonNull RelativeLayout emptyPhotoView,
      @NonNull TextView emptyPhotoViewTxtInfo, @NonNull TextView emptyPhotoViewTxtTitle,
      @NonNull ImageView fullScreenView, @NonNull LinearLayout googleConnectLayout,
      @NonNull ScrollView googlePhotoContainer, @NonNull FrameLayout layoutBanner,
      @NonNull FrameLayout layoutBannerPremade, @NonNull FrameLayout layoutBannerSocial,
      @NonNull RelativeLayout layoutPremadeSeemybooks, @NonNull Button photosSelectAll,
      @NonNull ProgressBar progressIndicator, @NonNull GridLayoutCustomRecyclerView recycleview,
      @NonNull RelativeLayout selectPhotoBottomBar,
      @NonNull SelectPhotoRootView selectphotoRootView, @NonNull TextView takePhoto,
      @NonNull TextView txtPremadeSeemybooks, @NonNull AutofitTextView txtPremadeTip1,
      @NonNull AutofitTextView txtPremadeTip2, @NonNull WebView web) {
    this.rootView = rootView;
    this.LinearLayoutSeperatorLine = LinearLayoutSeperatorLine;
    this.btnClosePremade = btnClosePremade;
    this.btnLoginGooglePhoto = btnLoginGooglePhoto;
    this.emptyPhotoView = emptyPhotoView;
    this.emptyPhotoViewTxtInfo = emptyPhotoViewTxtInfo;
    this.emptyPhotoViewTxtTitle = emptyPhotoViewTxtTitle;
    this.fullScreenView = fullScreenView;
    this.googleConnectLayout = googleConnectLayout;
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
    this.takePhoto = takePhoto;
    this.txtPremadeSeemybooks = txtPremadeSeemybooks;
    this.txtPremadeTip1 = txtPremadeTip1;
    this.txtPremadeTip2 = txtPremadeTip2;
    this.web = web;
  }

  @Override
  @NonNull
  public SelectPhotoRootView getRoot() {
    // Returns the bound root with the narrower SelectPhotoRootView type, which Java allows as a
    // covariant return of the ViewBinding method, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FplibFragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout parameters for the root and it is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibFragmentSelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which is what bind needs; the parent is still passed so it can generate layout
    // parameters for that root.
    View root = inflater.inflate(R.layout.fplib_fragment_selectphoto, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand instead; when attachToParent is true, parent must not be
      // null, because addView is called on it directly.
      parent.addView(root);
    }
    // Any id lookup that fails in bind throws from here, after the root may already have been
    // added to the parent.
    return bind(root);
  }

  /**
   * Turns an already inflated root into a binding by looking up every required child id in turn;
   * the root must be a SelectPhotoRootView and must contain each id, or this throws.
   */
  @NonNull
  public static FplibFragmentSelectphotoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id, which is then reported.
    int id;
    // id is declared outside the labeled block so its last assigned value survives the break; the
    // block itself ends only by returning or by breaking to the error path below.
    missingId: {
      // Lookup order decides which id is reported: if both this view and web were absent, the
      // break here leaves id at LinearLayout_seperator_line and web is never checked.
      id = R.id.LinearLayout_seperator_line;
      LinearLayout LinearLayoutSeperatorLine = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutSeperatorLine == null) {
        break missingId;
      }

      id = R.id.btn_close_premade;
      FrameLayout btnClosePremade = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePremade == null) {
        break missingId;
      }

      id = R.id.btn_login_google_photo;
      FrameLayout btnLoginGooglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGooglePhoto == null) {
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

      id = R.id.full_screen_view;
      ImageView fullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenView == null) {
        break missingId;
      }

      id = R.id.google_connect_layout;
      LinearLayout googleConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleConnectLayout == null) {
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
      Button photosSelectAll = ViewBindings.findChildViewById(rootView, id);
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

      // The root needs no lookup or null check, only a cast; a root of another class throws
      // ClassCastException here, but only after every earlier lookup has succeeded.
      SelectPhotoRootView selectphotoRootView = (SelectPhotoRootView) rootView;

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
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

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again for the private
      // field, so rootView and selectphotoRootView end up as the same object.
      return new FplibFragmentSelectphotoBinding((SelectPhotoRootView) rootView,
          LinearLayoutSeperatorLine, btnClosePremade, btnLoginGooglePhoto, emptyPhotoView,
          emptyPhotoViewTxtInfo, emptyPhotoViewTxtTitle, fullScreenView, googleConnectLayout,
          googlePhotoContainer, layoutBanner, layoutBannerPremade, layoutBannerSocial,
          layoutPremadeSeemybooks, photosSelectAll, progressIndicator, recycleview,
          selectPhotoBottomBar, selectphotoRootView, takePhoto, txtPremadeSeemybooks, txtPremadeTip1,
          txtPremadeTip2, web);
    }
    // Turns the numeric id left by the break into its resource name, so the message shows, for
    // example, the name of btn_close_premade rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as a resource error, so callers
    // catching by type must expect that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
