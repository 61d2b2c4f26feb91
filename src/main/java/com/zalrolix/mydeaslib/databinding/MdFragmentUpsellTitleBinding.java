/*
 * Binds the md_fragment_upsell_title layout to five typed view fields plus its RelativeLayout
 * root. The inflate overloads create the tree and pass its root to bind. bind looks up each child
 * by id in turn and builds the instance only when all five are found. Otherwise it throws an
 * exception naming the first id that failed.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellTitleBinding implements ViewBinding {
  /**
   * The inflated root, reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * Found by R.id.pager like the others. If the view under that id is of another class, the
   * assignment fails with ClassCastException instead of taking the missing-view path.
   */
  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, after every reference has been checked against
   * null.
   */
  private MdFragmentUpsellTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull ImageView imageBanner,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root. The parent, if any, only
    // supplies LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.md_fragment_upsell_title, parent, false);
    // A true flag with a null parent fails here, because addView is called on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellTitleBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw below, with id still holding the id that failed.
    missingId: {
      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires the root to be a
      // RelativeLayout.
      return new MdFragmentUpsellTitleBinding((RelativeLayout) rootView, buttonPurchase, imageBanner,
          layoutCtrls, pager, txtNothanks);
    }
    // Reports the failing view by resource name rather than by its number, for example a name
    // ending in id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
