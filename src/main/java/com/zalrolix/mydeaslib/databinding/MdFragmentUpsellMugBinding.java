/*
 * Gives typed, non-null access to the views of the md_fragment_upsell_mug layout, including two
 * nested MdItemUpsellTemplateBinding instances for the back and front template sections. inflate
 * builds the tree and passes its root to bind. bind checks twenty plain views by id in a fixed
 * order, and it passes each of the two template views to MdItemUpsellTemplateBinding.bind as soon
 * as it is found. The binding is created only after every lookup succeeds; the first absent id
 * ends bind with a NullPointerException naming it. All fields are final, so the binding describes
 * the tree as it was bound.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMugBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the RelativeLayout type that bind's cast guarantees.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final LinearLayout backMugLayout;

  @NonNull
  public final TextView backTxt;

  /**
   * Holds a nested binding, not a view. The child with id back_view_stub is passed to
   * MdItemUpsellTemplateBinding.bind and the result is stored here, so reach the template's views
   * through this object.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding backViewStub;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final LinearLayout changeLayout;

  @NonNull
  public final LinearLayout chooseBackLayout;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityName;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final RelativeLayout frontLayout;

  @NonNull
  public final LinearLayout frontMugLayout;

  @NonNull
  public final TextView frontTxt;

  /**
   * Same arrangement as backViewStub, built from the child with id front_view_stub.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding frontViewStub;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * Typed as RadioGroup, so the view with id layout_frame_buttons must be a RadioGroup or a
   * subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RadioGroup layoutFrameButtons;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final LinearLayout selectColorLayout;

  @NonNull
  public final LinearLayout selectPatternLayout;

  @NonNull
  public final Space spaceView;

  @NonNull
  public final TextView textColorMugDesc;

  /**
   * Private; bind is the only caller and passes arguments in this exact order. Many neighbouring
   * parameters share a type, so reordering either list silently swaps views.
   */
  private MdFragmentUpsellMugBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull LinearLayout backMugLayout,
      @NonNull TextView backTxt, @NonNull MdItemUpsellTemplateBinding backViewStub,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull LinearLayout changeLayout,
      @NonNull LinearLayout chooseBackLayout, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityName,
      @NonNull TextView chooseQuantityText, @NonNull RelativeLayout frontLayout,
      @NonNull LinearLayout frontMugLayout, @NonNull TextView frontTxt,
      @NonNull MdItemUpsellTemplateBinding frontViewStub, @NonNull LinearLayout layoutCtrls,
      @NonNull RadioGroup layoutFrameButtons, @NonNull NonScrollViewPager pager,
      @NonNull LinearLayout selectColorLayout, @NonNull LinearLayout selectPatternLayout,
      @NonNull Space spaceView, @NonNull TextView textColorMugDesc) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.backMugLayout = backMugLayout;
    this.backTxt = backTxt;
    this.backViewStub = backViewStub;
    this.buttonPurchase = buttonPurchase;
    this.changeLayout = changeLayout;
    this.chooseBackLayout = chooseBackLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityName = chooseQuantityName;
    this.chooseQuantityText = chooseQuantityText;
    this.frontLayout = frontLayout;
    this.frontMugLayout = frontMugLayout;
    this.frontTxt = frontTxt;
    this.frontViewStub = frontViewStub;
    this.layoutCtrls = layoutCtrls;
    this.layoutFrameButtons = layoutFrameButtons;
    this.pager = pager;
    this.selectColorLayout = selectColorLayout;
    this.selectPatternLayout = selectPatternLayout;
    this.spaceView = spaceView;
    this.textColorMugDesc = textColorMugDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellMugBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root that bind casts. addView then
    // attaches it on request, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_fragment_upsell_mug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMugBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds that child's id for the error below.
    int id;
    // A null result at any of the twenty-two lookups breaks out of this block to the error code
    // below; falling through to the return means every lookup succeeded.
    missingId: {
      id = R.id.back_layout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.back_mug_layout;
      LinearLayout backMugLayout = ViewBindings.findChildViewById(rootView, id);
      if (backMugLayout == null) {
        break missingId;
      }

      id = R.id.back_txt;
      TextView backTxt = ViewBindings.findChildViewById(rootView, id);
      if (backTxt == null) {
        break missingId;
      }

      id = R.id.back_view_stub;
      // Looked up as a plain View because it is only handed to the nested bind below.
      View backViewStub = ViewBindings.findChildViewById(rootView, id);
      if (backViewStub == null) {
        break missingId;
      }
      // The nested bind runs right away, before any later id is checked. An exception it throws
      // therefore leaves this method without reaching the missing-view message here, even if later
      // views are also absent.
      MdItemUpsellTemplateBinding binding_backViewStub = MdItemUpsellTemplateBinding.bind(backViewStub);

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.change_layout;
      LinearLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
        break missingId;
      }

      id = R.id.choose_back_layout;
      LinearLayout chooseBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseBackLayout == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.choose_quantity_name;
      TextView chooseQuantityName = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityName == null) {
        break missingId;
      }

      id = R.id.choose_quantity_text;
      TextView chooseQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityText == null) {
        break missingId;
      }

      id = R.id.front_layout;
      RelativeLayout frontLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.front_mug_layout;
      LinearLayout frontMugLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontMugLayout == null) {
        break missingId;
      }

      id = R.id.front_txt;
      TextView frontTxt = ViewBindings.findChildViewById(rootView, id);
      if (frontTxt == null) {
        break missingId;
      }

      id = R.id.front_view_stub;
      View frontViewStub = ViewBindings.findChildViewById(rootView, id);
      if (frontViewStub == null) {
        break missingId;
      }
      // Built the same way as the back template binding. If it fails, the exception likewise
      // escapes before layout_ctrls and the views after it are checked.
      MdItemUpsellTemplateBinding binding_frontViewStub = MdItemUpsellTemplateBinding.bind(frontViewStub);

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

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.select_color_layout;
      LinearLayout selectColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectColorLayout == null) {
        break missingId;
      }

      id = R.id.select_pattern_layout;
      LinearLayout selectPatternLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPatternLayout == null) {
        break missingId;
      }

      id = R.id.space_view;
      Space spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.text_color_mug_desc;
      TextView textColorMugDesc = ViewBindings.findChildViewById(rootView, id);
      if (textColorMugDesc == null) {
        break missingId;
      }

      // Passes the two template bindings rather than the raw views found for back_view_stub and
      // front_view_stub. The cast of rootView throws ClassCastException if the layout root is not
      // a RelativeLayout.
      return new MdFragmentUpsellMugBinding((RelativeLayout) rootView, backLayout, backMugLayout,
          backTxt, binding_backViewStub, buttonPurchase, changeLayout, chooseBackLayout,
          chooseQuantity, chooseQuantityLayout, chooseQuantityName, chooseQuantityText, frontLayout,
          frontMugLayout, frontTxt, binding_frontViewStub, layoutCtrls, layoutFrameButtons, pager,
          selectColorLayout, selectPatternLayout, spaceView, textColorMugDesc);
    }
    // For example, if select_pattern_layout is missing while everything before it exists, id still
    // holds R.id.select_pattern_layout and the message ends with a name of the form
    // package:id/select_pattern_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
