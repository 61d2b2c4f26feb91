/*
 * Holds typed references to the views of the md_fragment_selectphoto_mydeals layout, so callers
 * can reach each child without their own findViewById calls. A caller either inflates the layout
 * through inflate, which then calls bind, or passes an already inflated tree straight to bind.
 * bind looks up all seventeen required children in a fixed order and stops at the first one that
 * is absent, throwing with that view's resource name. Otherwise it hands every view to the private
 * constructor, so a returned binding never holds a null field.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentSelectphotoMydealsBinding implements ViewBinding {
  /**
   * Root of the inflated tree; kept private and exposed through getRoot, while the child fields
   * below are read directly.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each child field is final and set once in the constructor, so a binding stays tied to the one
   * view tree it was built from; a fresh inflation needs a fresh binding.
   */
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
  public final ImageView fullScreenView;

  @NonNull
  public final LinearLayout googlePhotoContainer;

  @NonNull
  public final TextView photosSelectAll;

  @NonNull
  public final ProgressBar progressIndicator;

  /**
   * Typed as GridLayoutCustomRecyclerView, so the layout must declare that class or a subclass
   * under this id, or bind fails with a ClassCastException.
   */
  @NonNull
  public final GridLayoutCustomRecyclerView recycleview;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  @NonNull
  public final TextView tvPhotoAccessChangeInSettings;

  @NonNull
  public final TextView tvPhotoAccessDes;

  @NonNull
  public final TextView tvPhotoAccessDisable;

  @NonNull
  public final TextView tvTagNewPhotos;

  @NonNull
  public final LinearLayout vgPermissionPrompt;

  @NonNull
  public final WebView web;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private MdFragmentSelectphotoMydealsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnLoginGooglePhoto, @NonNull TextCapWordsButton btnSettings,
      @NonNull RelativeLayout emptyPhotoView, @NonNull TextView emptyPhotoViewTxtInfo,
      @NonNull TextView emptyPhotoViewTxtTitle, @NonNull ImageView fullScreenView,
      @NonNull LinearLayout googlePhotoContainer, @NonNull TextView photosSelectAll,
      @NonNull ProgressBar progressIndicator, @NonNull GridLayoutCustomRecyclerView recycleview,
      @NonNull RelativeLayout selectPhotoBottomBar, @NonNull TextView tvPhotoAccessChangeInSettings,
      @NonNull TextView tvPhotoAccessDes, @NonNull TextView tvPhotoAccessDisable,
      @NonNull TextView tvTagNewPhotos, @NonNull LinearLayout vgPermissionPrompt,
      @NonNull WebView web) {
    this.rootView = rootView;
    this.btnLoginGooglePhoto = btnLoginGooglePhoto;
    this.btnSettings = btnSettings;
    this.emptyPhotoView = emptyPhotoView;
    this.emptyPhotoViewTxtInfo = emptyPhotoViewTxtInfo;
    this.emptyPhotoViewTxtTitle = emptyPhotoViewTxtTitle;
    this.fullScreenView = fullScreenView;
    this.googlePhotoContainer = googlePhotoContainer;
    this.photosSelectAll = photosSelectAll;
    this.progressIndicator = progressIndicator;
    this.recycleview = recycleview;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
    this.tvPhotoAccessChangeInSettings = tvPhotoAccessChangeInSettings;
    this.tvPhotoAccessDes = tvPhotoAccessDes;
    this.tvPhotoAccessDisable = tvPhotoAccessDisable;
    this.tvTagNewPhotos = tvTagNewPhotos;
    this.vgPermissionPrompt = vgPermissionPrompt;
    this.web = web;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, narrowed from View by the covariant
   * return type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the XML root are not turned into layout parameters,
   * and the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static MdFragmentSelectphotoMydealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that the root's layout_* attributes become
   * parameters for that container type; attaching is left to the addView below. attachToParent
   * true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static MdFragmentSelectphotoMydealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // bind needs because it casts that root to RelativeLayout.
    View root = inflater.inflate(R.layout.md_fragment_selectphoto_mydeals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing the exception is thrown while the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. Children are searched only beneath it, and it is
   * cast to RelativeLayout at the end, so a root of another type throws ClassCastException only
   * after every lookup has succeeded.
   */
  @NonNull
  public static MdFragmentSelectphotoMydealsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error path,
    // with id still holding the id that failed. The label and the String of the same name below
    // live in separate namespaces.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in this
      // sequence is reported. A view that is found but has the wrong type fails at the assignment
      // with ClassCastException, because the generic result of findChildViewById is cast to the
      // local's type.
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

      id = R.id.full_screen_view;
      ImageView fullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenView == null) {
        break missingId;
      }

      id = R.id.google_photo_container;
      LinearLayout googlePhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (googlePhotoContainer == null) {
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

      id = R.id.tvTagNewPhotos;
      TextView tvTagNewPhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvTagNewPhotos == null) {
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

      // Reached only when all seventeen lookups found a view, which is what makes the @NonNull
      // fields hold.
      return new MdFragmentSelectphotoMydealsBinding((RelativeLayout) rootView,
          btnLoginGooglePhoto, btnSettings, emptyPhotoView, emptyPhotoViewTxtInfo,
          emptyPhotoViewTxtTitle, fullScreenView, googlePhotoContainer, photosSelectAll,
          progressIndicator, recycleview, selectPhotoBottomBar, tvPhotoAccessChangeInSettings,
          tvPhotoAccessDes, tvPhotoAccessDisable, tvTagNewPhotos, vgPermissionPrompt, web);
    }
    // For example, with btn_settings absent, id still holds R.id.btn_settings, and getResourceName
    // turns it into a name of the form package:id/btn_settings that ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind's @NonNull return always holds for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
