/*
 * Binds the views of the cal_selectsize_activity layout, rooted in a CALDeskRootView, to typed
 * final fields. The inflate overloads create the tree and pass it to bind. bind finds each
 * required child by id in order, binds the nested action bar through CalWelcomeActionbarBinding,
 * and casts the root. The first id that cannot be found ends the search with a
 * NullPointerException naming it. Unlike the B variant, this layout has a main title typed as
 * AppCompatTextView and no bottom divider view.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalSelectsizeActivityBinding implements ViewBinding {
  /**
   * Backs getRoot; set from the same cast of the bound view as the public root field.
   */
  @NonNull
  private final CALDeskRootView rootView;

  /**
   * Nested binding for the action bar include; its fields give the action bar's children.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final ImageView imagePoBanner;

  @NonNull
  public final LinearLayout layoutProduct;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ViewPager pager;

  /**
   * Typed as AppCompatTextView, so the layout must declare that class, or a subclass, for this id,
   * or the typed lookup fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView purplerainSubtotalBarMainTitle;

  @NonNull
  public final TextView purplerainSubtotalBarSubTitle;

  @NonNull
  public final ImageView purplerainSubtotalBarSubTitleInfo;

  @NonNull
  public final ImageButton realLeftButton;

  @NonNull
  public final ImageButton realRightButton;

  @NonNull
  public final ImageButton rightButton;

  /**
   * Filled by casting the bound view itself, not by an id lookup, so it equals getRoot().
   */
  @NonNull
  public final CALDeskRootView root;

  @NonNull
  public final LinearLayout sizesBarLayout;

  @NonNull
  public final LinearLayout slideSubtotalLayout;

  /**
   * Only bind calls this private constructor, after every view has been found, so no argument is
   * checked here.
   */
  private CalSelectsizeActivityBinding(@NonNull CALDeskRootView rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull ImageView imagePoBanner,
      @NonNull LinearLayout layoutProduct, @NonNull ImageButton leftButton, @NonNull ViewPager pager,
      @NonNull AppCompatTextView purplerainSubtotalBarMainTitle,
      @NonNull TextView purplerainSubtotalBarSubTitle,
      @NonNull ImageView purplerainSubtotalBarSubTitleInfo, @NonNull ImageButton realLeftButton,
      @NonNull ImageButton realRightButton, @NonNull ImageButton rightButton,
      @NonNull CALDeskRootView root, @NonNull LinearLayout sizesBarLayout,
      @NonNull LinearLayout slideSubtotalLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.imagePoBanner = imagePoBanner;
    this.layoutProduct = layoutProduct;
    this.leftButton = leftButton;
    this.pager = pager;
    this.purplerainSubtotalBarMainTitle = purplerainSubtotalBarMainTitle;
    this.purplerainSubtotalBarSubTitle = purplerainSubtotalBarSubTitle;
    this.purplerainSubtotalBarSubTitleInfo = purplerainSubtotalBarSubTitleInfo;
    this.realLeftButton = realLeftButton;
    this.realRightButton = realRightButton;
    this.rightButton = rightButton;
    this.root = root;
    this.sizesBarLayout = sizesBarLayout;
    this.slideSubtotalLayout = slideSubtotalLayout;
  }

  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSelectsizeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given a container's layout params, so the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSelectsizeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here because an attaching inflate returns the parent,
    // while bind needs the layout root; the parent is still given so the root's layout params suit
    // it.
    View root = inflater.inflate(R.layout.cal_selectsize_activity, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of cal_selectsize_activity: children are searched beneath rootView, and
   * rootView itself must be a CALDeskRootView.
   */
  @NonNull
  public static CalSelectsizeActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Delegates to the action bar's own bind, which throws for a missing child of the include
      // before any later id here is checked.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.image_po_banner;
      ImageView imagePoBanner = ViewBindings.findChildViewById(rootView, id);
      if (imagePoBanner == null) {
        break missingId;
      }

      id = R.id.layout_product;
      LinearLayout layoutProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutProduct == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_main_title;
      // The lookup result is typed by the declared variable, so a view of another class under this
      // id raises ClassCastException rather than the missing-view error.
      AppCompatTextView purplerainSubtotalBarMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarMainTitle == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_sub_title;
      TextView purplerainSubtotalBarSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarSubTitle == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_sub_title_info;
      ImageView purplerainSubtotalBarSubTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarSubTitleInfo == null) {
        break missingId;
      }

      id = R.id.realLeftButton;
      ImageButton realLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (realLeftButton == null) {
        break missingId;
      }

      id = R.id.realRightButton;
      ImageButton realRightButton = ViewBindings.findChildViewById(rootView, id);
      if (realRightButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // Cast rather than looked up. A root that is not a CALDeskRootView fails here, after the
      // preceding views were found and before sizesBar_layout is checked.
      CALDeskRootView root = (CALDeskRootView) rootView;

      id = R.id.sizesBar_layout;
      LinearLayout sizesBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizesBarLayout == null) {
        break missingId;
      }

      id = R.id.slide_subtotal_layout;
      LinearLayout slideSubtotalLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideSubtotalLayout == null) {
        break missingId;
      }

      // Casting rootView again here gives the same object as root.
      return new CalSelectsizeActivityBinding((CALDeskRootView) rootView, binding_actionbar,
          imagePoBanner, layoutProduct, leftButton, pager, purplerainSubtotalBarMainTitle,
          purplerainSubtotalBarSubTitle, purplerainSubtotalBarSubTitleInfo, realLeftButton,
          realRightButton, rightButton, root, sizesBarLayout, slideSubtotalLayout);
    }
    // id holds the id whose lookup failed. For a missing slide_subtotal_layout, for example, this
    // yields a name such as package:id/slide_subtotal_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees that every binding returned has all fields
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
