/*
 * Gives typed access to the views of the purchasedlist layout, rooted in a FrameLayout. inflate
 * builds the tree and hands the root to bind, which finds each required child by id in turn. bind
 * wraps the included sticky header in its own MybooksPurchaseditemheaderBinding and passes
 * everything to the private constructor. The first child not found stops bind with a
 * NullPointerException naming its id, so a returned binding holds every listed view.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class PurchasedlistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonCreateBook;

  @NonNull
  public final LinearLayout layoutNorecentbooks;

  @NonNull
  public final TextView lonelytext;

  @NonNull
  public final LiveText myOrderTitleBanner;

  @NonNull
  public final ExpandableListView purchasedList;

  /**
   * Not a view but the binding of the included header layout, so that layout's own views are
   * reached through it rather than as fields here.
   */
  @NonNull
  public final MybooksPurchaseditemheaderBinding stickyHeaderView;

  @NonNull
  public final TextView tvLonely;

  @NonNull
  public final TextView txtNoRecentboosTips1;

  @NonNull
  public final TextView txtNoRecentboosTips2;

  private PurchasedlistBinding(@NonNull FrameLayout rootView,
      @NonNull TextCapWordsButton buttonCreateBook, @NonNull LinearLayout layoutNorecentbooks,
      @NonNull TextView lonelytext, @NonNull LiveText myOrderTitleBanner,
      @NonNull ExpandableListView purchasedList, @NonNull MybooksPurchaseditemheaderBinding stickyHeaderView,
      @NonNull TextView tvLonely, @NonNull TextView txtNoRecentboosTips1,
      @NonNull TextView txtNoRecentboosTips2) {
    this.rootView = rootView;
    this.buttonCreateBook = buttonCreateBook;
    this.layoutNorecentbooks = layoutNorecentbooks;
    this.lonelytext = lonelytext;
    this.myOrderTitleBanner = myOrderTitleBanner;
    this.purchasedList = purchasedList;
    this.stickyHeaderView = stickyHeaderView;
    this.tvLonely = tvLonely;
    this.txtNoRecentboosTips1 = txtNoRecentboosTips1;
    this.txtNoRecentboosTips2 = txtNoRecentboosTips2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasedlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasedlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here defers attaching: the parent only supplies layout params, and addView below
    // attaches the root when asked. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.purchasedlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasedlistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which the error below reports.
    int id;
    // Each step sets id before its lookup, so a break leaves the failing view's id behind. With
    // button_create_book found and layout_norecentbooks absent, the error names
    // layout_norecentbooks.
    missingId: {
      id = R.id.button_create_book;
      TextCapWordsButton buttonCreateBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateBook == null) {
        break missingId;
      }

      id = R.id.layout_norecentbooks;
      LinearLayout layoutNorecentbooks = ViewBindings.findChildViewById(rootView, id);
      if (layoutNorecentbooks == null) {
        break missingId;
      }

      id = R.id.lonelytext;
      TextView lonelytext = ViewBindings.findChildViewById(rootView, id);
      if (lonelytext == null) {
        break missingId;
      }

      id = R.id.myOrderTitleBanner;
      LiveText myOrderTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (myOrderTitleBanner == null) {
        break missingId;
      }

      id = R.id.purchased_list;
      ExpandableListView purchasedList = ViewBindings.findChildViewById(rootView, id);
      if (purchasedList == null) {
        break missingId;
      }

      id = R.id.stickyHeaderView;
      // Looked up as a plain View because it is the root of an included layout; the typed binding
      // is made from it on the next line.
      View stickyHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeaderView == null) {
        break missingId;
      }
      // Built only after the null check above; any exception thrown by this bind is not caught
      // here and passes straight to the caller.
      MybooksPurchaseditemheaderBinding binding_stickyHeaderView = MybooksPurchaseditemheaderBinding.bind(stickyHeaderView);

      id = R.id.tv_lonely;
      TextView tvLonely = ViewBindings.findChildViewById(rootView, id);
      if (tvLonely == null) {
        break missingId;
      }

      id = R.id.txt_no_recentboos_tips1;
      TextView txtNoRecentboosTips1 = ViewBindings.findChildViewById(rootView, id);
      if (txtNoRecentboosTips1 == null) {
        break missingId;
      }

      id = R.id.txt_no_recentboos_tips2;
      TextView txtNoRecentboosTips2 = ViewBindings.findChildViewById(rootView, id);
      if (txtNoRecentboosTips2 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException here,
      // after all lookups have succeeded.
      return new PurchasedlistBinding((FrameLayout) rootView, buttonCreateBook,
          layoutNorecentbooks, lonelytext, myOrderTitleBanner, purchasedList,
          binding_stickyHeaderView, tvLonely, txtNoRecentboosTips1, txtNoRecentboosTips2);
    }
    // getResourceName yields the package:type/entry name of the missing id for the message; an id
    // unknown to the resources throws NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
