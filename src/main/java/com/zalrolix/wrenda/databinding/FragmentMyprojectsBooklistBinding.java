/*
 * Binds a LinearLayout-rooted layout to nine required children, namely a ListView, four
 * FrameLayouts, an ImageView, a TextView and two AutofitTextViews, held as typed fields. Both
 * inflate overloads create the tree and pass its root to bind, which checks the children in field
 * order and stops at the first absent one. Once built, the binding holds the same view objects for
 * its lifetime, so callers can keep it and read fields repeatedly without further lookups.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class FragmentMyprojectsBooklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView bookList;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final FrameLayout btnCloseGraphic;

  @NonNull
  public final ImageView imageBannerGraphic;

  @NonNull
  public final FrameLayout layoutBanner;

  @NonNull
  public final FrameLayout layoutBannerGraphic;

  @NonNull
  public final TextView lonelytext;

  /**
   * Typed as AutofitTextView, so callers reach that class's own methods without a cast.
   */
  @NonNull
  public final AutofitTextView txtPremadeTip1;

  @NonNull
  public final AutofitTextView txtPremadeTip2;

  private FragmentMyprojectsBooklistBinding(@NonNull LinearLayout rootView,
      @NonNull ListView bookList, @NonNull FrameLayout btnClose,
      @NonNull FrameLayout btnCloseGraphic, @NonNull ImageView imageBannerGraphic,
      @NonNull FrameLayout layoutBanner, @NonNull FrameLayout layoutBannerGraphic,
      @NonNull TextView lonelytext, @NonNull AutofitTextView txtPremadeTip1,
      @NonNull AutofitTextView txtPremadeTip2) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.btnClose = btnClose;
    this.btnCloseGraphic = btnCloseGraphic;
    this.imageBannerGraphic = imageBannerGraphic;
    this.layoutBanner = layoutBanner;
    this.layoutBannerGraphic = layoutBannerGraphic;
    this.lonelytext = lonelytext;
    this.txtPremadeTip1 = txtPremadeTip1;
    this.txtPremadeTip2 = txtPremadeTip2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyprojectsBooklistBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyprojectsBooklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; when attachToParent is true it is added to parent afterwards,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_myprojects_booklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyprojectsBooklistBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.book_list;
      ListView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.btn_close;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // With book_list and btn_close present but btn_close_graphic absent, this third check breaks
      // out with id equal to R.id.btn_close_graphic, and the exception reads the fixed prefix
      // followed by that id's full resource name in package:id/btn_close_graphic form.
      id = R.id.btn_close_graphic;
      FrameLayout btnCloseGraphic = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseGraphic == null) {
        break missingId;
      }

      id = R.id.image_banner_graphic;
      ImageView imageBannerGraphic = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerGraphic == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_banner_graphic;
      FrameLayout layoutBannerGraphic = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerGraphic == null) {
        break missingId;
      }

      id = R.id.lonelytext;
      TextView lonelytext = ViewBindings.findChildViewById(rootView, id);
      if (lonelytext == null) {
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

      // Each variable passed here was checked non-null above, which keeps the constructor's
      // @NonNull contract for all nine fields.
      return new FragmentMyprojectsBooklistBinding((LinearLayout) rootView, bookList, btnClose,
          btnCloseGraphic, imageBannerGraphic, layoutBanner, layoutBannerGraphic, lonelytext,
          txtPremadeTip1, txtPremadeTip2);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, so the failure
    // identifies the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
