/*
 * Wraps an inflated fplib_fragment_shutterstock view tree in typed final fields. It follows the
 * same inflate-then-bind path as FplibFragmentSelectphotoBinding, but with its own layout and view
 * set. inflate inflates the layout without attaching, adds it to the parent on request, and passes
 * the root to bind. bind looks each child id up in a fixed order and builds the binding through
 * the private constructor when all are present. Otherwise it throws with the resource name of the
 * first missing id. The root must be a SelectPhotoRootView; getRoot returns it and the
 * selectphotoRootView field holds the same object.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoRootView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;

import me.grantland.widget.AutofitTextView;

/**
 * Only bind creates instances, since the constructor is private, and it passes non-null views for
 * every field, so no field of a returned binding is null.
 */
public final class FplibFragmentShutterstockBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind supplies the same root object here and to selectphotoRootView.
   */
  @NonNull
  private final SelectPhotoRootView rootView;

  @NonNull
  public final LinearLayout LinearLayoutSeperatorLine;

  @NonNull
  public final FrameLayout btnClosePremade;

  /**
   * An AppCompatButton in this layout, whereas FplibFragmentSelectphotoBinding types the view with
   * this id as a FrameLayout; the type must match the class this layout declares, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnLoginGooglePhoto;

  @NonNull
  public final AppCompatButton btnSettings;

  @NonNull
  public final RelativeLayout emptyPhotoView;

  @NonNull
  public final TextView emptyPhotoViewTxtInfo;

  @NonNull
  public final TextView emptyPhotoViewTxtTitle;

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

  /**
   * Typed as TextView, a supertype of Button, so the layout may declare this view as any TextView
   * subclass without bind failing.
   */
  @NonNull
  public final TextView photosSelectAll;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final GridLayoutCustomRecyclerView recycleview;

  @NonNull
  public final EditText searchCategoryEdit;

  @NonNull
  public final RecyclerView searchCategoryList;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  /**
   * Filled with the root view itself rather than a child, so it duplicates rootView under a public
   * name.
   */
  @NonNull
  public final SelectPhotoRootView selectphotoRootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView takePhoto;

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

  /**
   * Only records views already found and null-checked by bind; it performs no checks of its own.
   */
  private FplibFragmentShutterstockBinding(@NonNull SelectPhotoRootView rootView,
      @NonNull LinearLayout LinearLayoutSeperatorLine, @NonNull FrameLayout btnClosePremade,
      @NonNull AppCompatButton btnLoginGooglePhoto, @NonNull AppCompatButton btnSettings,
      @NonNull RelativeLayout emptyPhotoView, @NonNull TextView emptyPhotoViewTxtInfo,
      @NonNull TextView emptyPhotoViewTxtTitle, @NonNull ImageView fullScreenView,
      @NonNull ScrollView googlePhotoContainer, @NonNull FrameLayout layoutBanner,
      @NonNull FrameLayout layoutBannerPremade, @NonNull FrameLayout layoutBannerSocial,
      @NonNull RelativeLayout layoutPremadeSeemybooks, @NonNull TextView photosSelectAll,
      @NonNull ProgressBar progressIndicator, @NonNull GridLayoutCustomRecyclerView recycleview,
      @NonNull EditText searchCategoryEdit, @NonNull RecyclerView searchCategoryList,
      @NonNull RelativeLayout selectPhotoBottomBar,
      @NonNull SelectPhotoRootView selectphotoRootView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView takePhoto, @NonNull TextView tvPhotoAccessChangeInSettings,
      @NonNull TextView tvPhotoAccessDes, @NonNull TextView tvPhotoAccessDisable,
      @NonNull TextView txtPremadeSeemybooks, @NonNull AutofitTextView txtPremadeTip1,
      @NonNull AutofitTextView txtPremadeTip2, @NonNull LinearLayout vgPermissionPrompt,
      @NonNull WebView web) {
    this.rootView = rootView;
    this.LinearLayoutSeperatorLine = LinearLayoutSeperatorLine;
    this.btnClosePremade = btnClosePremade;
    this.btnLoginGooglePhoto = btnLoginGooglePhoto;
    this.btnSettings = btnSettings;
    this.emptyPhotoView = emptyPhotoView;
    this.emptyPhotoViewTxtInfo = emptyPhotoViewTxtInfo;
    this.emptyPhotoViewTxtTitle = emptyPhotoViewTxtTitle;
    this.fullScreenView = fullScreenView;
    this.googlePhotoContainer = googlePhotoContainer;
    this.layoutBanner = layoutBanner;
    this.layoutBannerPremade = layoutBannerPremade;
    this.layoutBannerSocial = layoutBannerSocial;
    this.layoutPremadeSeemybooks = layoutPremadeSeemybooks;
    this.photosSelectAll = photosSelectAll;
    this.progressIndicator = progressIndicator;
    this.recycleview = recycleview;
    this.searchCategoryEdit = searchCategoryEdit;
    this.searchCategoryList = searchCategoryList;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
    this.selectphotoRootView = selectphotoRootView;
    this.swipeRefresh = swipeRefresh;
    this.takePhoto = takePhoto;
    this.tvPhotoAccessChangeInSettings = tvPhotoAccessChangeInSettings;
    this.tvPhotoAccessDes = tvPhotoAccessDes;
    this.tvPhotoAccessDisable = tvPhotoAccessDisable;
    this.txtPremadeSeemybooks = txtPremadeSeemybooks;
    this.txtPremadeTip1 = txtPremadeTip1;
    this.txtPremadeTip2 = txtPremadeTip2;
    this.vgPermissionPrompt = vgPermissionPrompt;
    this.web = web;
  }

  @Override
  @NonNull
  public SelectPhotoRootView getRoot() {
    // Narrows the View return type of ViewBinding to SelectPhotoRootView, so callers can use the
    // root's own methods without a cast.
    return rootView;
  }

  @NonNull
  public static FplibFragmentShutterstockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so no container supplies layout parameters and the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibFragmentShutterstockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind requires;
    // passing the parent still lets it generate layout parameters for that root.
    View root = inflater.inflate(R.layout.fplib_fragment_shutterstock, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true with a null parent throws
      // NullPointerException before binding starts.
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup throws while the root is already in the
    // parent.
    return bind(root);
  }

  /**
   * Builds a binding from an inflated root by finding every required child id; the root must be a
   * SelectPhotoRootView and must contain each id listed below, otherwise this throws.
   */
  @NonNull
  public static FplibFragmentShutterstockBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id, which is then reported.
    int id;
    // id lives outside the labeled block so the value set just before a break is still there for
    // the error message; the block exits normally only through its return.
    missingId: {
      // Each step sets id before looking it up, which is what makes the break carry the right id;
      // dropping that assignment for any view would report the previous view's id instead.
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
      AppCompatButton btnLoginGooglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGooglePhoto == null) {
        break missingId;
      }

      // With both btn_settings and web absent, the scan breaks here, id stays at btn_settings, and
      // the later web lookup never runs.
      id = R.id.btn_settings;
      AppCompatButton btnSettings = ViewBindings.findChildViewById(rootView, id);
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

      // searchCategoryEdit and searchCategoryList are required just like the rest; every lookup in
      // this method breaks on null, so each view must exist in the layout.
      id = R.id.search_category_edit;
      EditText searchCategoryEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchCategoryEdit == null) {
        break missingId;
      }

      id = R.id.search_category_list;
      RecyclerView searchCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (searchCategoryList == null) {
        break missingId;
      }

      id = R.id.select_photo_bottom_bar;
      RelativeLayout selectPhotoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoBottomBar == null) {
        break missingId;
      }

      // The root is only cast, not searched for; a root of another class throws ClassCastException
      // here, after all earlier lookups have passed.
      SelectPhotoRootView selectphotoRootView = (SelectPhotoRootView) rootView;

      // Lookups continue after the cast, so a root of the wrong class is reported before any
      // missing id that comes later in this order.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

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

      // Reached only when every lookup found its view; the root is cast a second time for the
      // private field, so rootView and selectphotoRootView are the same object.
      return new FplibFragmentShutterstockBinding((SelectPhotoRootView) rootView,
          LinearLayoutSeperatorLine, btnClosePremade, btnLoginGooglePhoto, btnSettings,
          emptyPhotoView, emptyPhotoViewTxtInfo, emptyPhotoViewTxtTitle, fullScreenView,
          googlePhotoContainer, layoutBanner, layoutBannerPremade, layoutBannerSocial,
          layoutPremadeSeemybooks, photosSelectAll, progressIndicator, recycleview,
          searchCategoryEdit, searchCategoryList, selectPhotoBottomBar, selectphotoRootView,
          swipeRefresh, takePhoto, tvPhotoAccessChangeInSettings, tvPhotoAccessDes,
          tvPhotoAccessDisable, txtPremadeSeemybooks, txtPremadeTip1, txtPremadeTip2,
          vgPermissionPrompt, web);
    }
    // Resolves the numeric id left by the break to its full resource name, so for a missing
    // swipe_refresh the message names swipe_refresh instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException rather than a resource exception, so code
    // catching failures by type must expect that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
