/*
 * Binds the md_fragment_upsell_journal_viewpager layout, exposing six children as typed final
 * fields. Each inflate overload inflates the layout and passes the root to bind. bind checks each
 * id in order and either builds the object or throws naming the first missing view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellJournalViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * Here pager is declared as a RecyclerView, and bind casts the view under R.id.pager to that
   * class.
   */
  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final TextView txtNothanks;

  private MdFragmentUpsellJournalViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull LinearLayout layoutCtrls,
      @NonNull RecyclerView pager, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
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
  public static MdFragmentUpsellJournalViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent-derived layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellJournalViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, even when a parent is given for layout
    // params.
    View root = inflater.inflate(R.layout.md_fragment_upsell_journal_viewpager, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellJournalViewpagerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block jumps to the throw below, and id holds the id that was not found.
    missingId: {
      id = R.id.banner_layout;
      FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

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
      // findChildViewById returns null when no descendant carries this id. A view under R.id.pager
      // that is not a RecyclerView throws ClassCastException at this assignment.
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Only reached when all six views were found; the root must be a RelativeLayout.
      return new MdFragmentUpsellJournalViewpagerBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, layoutCtrls, pager, txtNothanks);
    }
    // For example, a missing image_banner leaves id at R.id.image_banner, and the message ends
    // with a name of the form package:id/image_banner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
