/*
 * Binds the photo-frame upsell layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which finds fifteen required descendants by id and passes them with the root to
 * the private constructor. If any lookup comes back null, no binding is built; bind throws naming
 * the resource of the first id it could not find. Callers keep the returned object and read the
 * public fields or getRoot instead of calling findViewById themselves. The fields are final, so a
 * binding points at one inflated tree for its whole life.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

/**
 * Holds direct references to the banner, purchase button, three style radio buttons, pager with
 * left and right buttons, and the text views of one inflated layout.
 */
public final class MdFragmentUpsellPhotoframeBinding implements ViewBinding {
  /**
   * The layout's own root, exposed only through getRoot; every public field below is a view found
   * beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RadioButton buttonStyle1;

  @NonNull
  public final RadioButton buttonStyle2;

  @NonNull
  public final RadioButton buttonStyle3;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final TextView chooseSize;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final RadioGroup layoutFrameButtons;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final LinearLayout tshirtChooseLayout;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, and called only from bind after every lookup has succeeded, so each field of an
   * existing instance refers to a real view.
   */
  private MdFragmentUpsellPhotoframeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull RadioButton buttonStyle1, @NonNull RadioButton buttonStyle2,
      @NonNull RadioButton buttonStyle3, @NonNull TextView chooseQuantity,
      @NonNull TextView chooseSize, @NonNull ImageView imageNavigation,
      @NonNull LinearLayout layoutCtrls, @NonNull RadioGroup layoutFrameButtons,
      @NonNull ImageButton leftButton, @NonNull ViewPager pager, @NonNull ImageButton rightButton,
      @NonNull LinearLayout tshirtChooseLayout, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.buttonStyle1 = buttonStyle1;
    this.buttonStyle2 = buttonStyle2;
    this.buttonStyle3 = buttonStyle3;
    this.chooseQuantity = chooseQuantity;
    this.chooseSize = chooseSize;
    this.imageNavigation = imageNavigation;
    this.layoutCtrls = layoutCtrls;
    this.layoutFrameButtons = layoutFrameButtons;
    this.leftButton = leftButton;
    this.pager = pager;
    this.rightButton = rightButton;
    this.tshirtChooseLayout = tshirtChooseLayout;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use RelativeLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller is then responsible for adding
   * getRoot to a container.
   */
  @NonNull
  public static MdFragmentUpsellPhotoframeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellPhotoframeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned View as the layout's own root; with true,
    // LayoutInflater returns the parent instead and bind would search and cast the wrong view. The
    // parent is still passed so the root's layout parameters are built for that container.
    View root = inflater.inflate(R.layout.md_fragment_upsell_photoframe, parent, false);
    // A true attachToParent needs a non-null parent, since the root is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first one absent from rootView's
   * descendants, so later ids are never searched once one is missing.
   */
  @NonNull
  public static MdFragmentUpsellPhotoframeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw; the
    // block is left normally only by returning a finished binding.
    missingId: {
      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.button_style_1;
      RadioButton buttonStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonStyle1 == null) {
        break missingId;
      }

      id = R.id.button_style_2;
      RadioButton buttonStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonStyle2 == null) {
        break missingId;
      }

      id = R.id.button_style_3;
      RadioButton buttonStyle3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonStyle3 == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_size;
      TextView chooseSize = ViewBindings.findChildViewById(rootView, id);
      if (chooseSize == null) {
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

      id = R.id.layout_frame_buttons;
      RadioGroup layoutFrameButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrameButtons == null) {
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

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tshirt_choose_layout;
      LinearLayout tshirtChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (tshirtChooseLayout == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout; otherwise this cast throws ClassCastException
      // even though every child was found.
      return new MdFragmentUpsellPhotoframeBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, buttonStyle1, buttonStyle2, buttonStyle3, chooseQuantity, chooseSize,
          imageNavigation, layoutCtrls, layoutFrameButtons, leftButton, pager, rightButton,
          tshirtChooseLayout, txtNothanks);
    }
    // id still holds the value set just before the failed lookup, so the message names that view;
    // for example, if pager is absent the message ends with the full resource name of the pager
    // id, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
