/*
 * Binds the md_fragment_upsell_mcdreamy layout: a RelativeLayout root with a purchase button, a
 * RadioGroup, front and back radio buttons, a control layout, a container layout and a pager. bind
 * looks up seven children by id, leaves the labelled block at the first one not found, and throws
 * a NullPointerException built from that id's resource name. The private constructor runs only
 * once all seven are present. The inflate overloads pass a freshly inflated root into bind.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMcdreamyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field keeps the capital L of its id LinearLayout_recyclerview_container, so callers write
   * binding.LinearLayoutRecyclerviewContainer.
   */
  @NonNull
  public final LinearLayout LinearLayoutRecyclerviewContainer;

  @NonNull
  public final RadioButton backRadioButton;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RadioButton frontRadioButton;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * This pager is com.zalrolix.views.NonScrollViewPager, a different class from the
   * NonScrollViewPager in MdFragmentUpsellMaskBinding.
   */
  @NonNull
  public final NonScrollViewPager pager;

  /**
   * Declared as RadioGroup, so group-level calls work on it directly; bind finds the two
   * RadioButton fields by their own ids, separately from this group.
   */
  @NonNull
  public final RadioGroup radioButtonLayout;

  /**
   * Reachable only from bind; parameter order matches the lookup order there, so adding a view
   * means changing both places together.
   */
  private MdFragmentUpsellMcdreamyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutRecyclerviewContainer,
      @NonNull RadioButton backRadioButton, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull RadioButton frontRadioButton, @NonNull LinearLayout layoutCtrls,
      @NonNull NonScrollViewPager pager, @NonNull RadioGroup radioButtonLayout) {
    this.rootView = rootView;
    this.LinearLayoutRecyclerviewContainer = LinearLayoutRecyclerviewContainer;
    this.backRadioButton = backRadioButton;
    this.buttonPurchase = buttonPurchase;
    this.frontRadioButton = frontRadioButton;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.radioButtonLayout = radioButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching; the caller places getRoot() into a container later.
   */
  @NonNull
  public static MdFragmentUpsellMcdreamyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflater call; attaching, when requested, goes through
   * addView, which requires parent to be non-null.
   */
  @NonNull
  public static MdFragmentUpsellMcdreamyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_mcdreamy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMcdreamyBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    // Lookups follow the ids' character order, uppercase before lowercase, which decides which
    // view is reported. For example, if both back_radio_button and pager are absent, only
    // back_radio_button is named, because the break happens at the second lookup.
    missingId: {
      id = R.id.LinearLayout_recyclerview_container;
      LinearLayout LinearLayoutRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutRecyclerviewContainer == null) {
        break missingId;
      }

      id = R.id.back_radio_button;
      RadioButton backRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (backRadioButton == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.front_radio_button;
      RadioButton frontRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (frontRadioButton == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.pager;
      // A view with this id that is not a com.zalrolix.views.NonScrollViewPager throws
      // ClassCastException here rather than reaching the null check.
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.radio_button_layout;
      RadioGroup radioButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLayout == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout root; any other class throws ClassCastException.
      return new MdFragmentUpsellMcdreamyBinding((RelativeLayout) rootView,
          LinearLayoutRecyclerviewContainer, backRadioButton, buttonPurchase, frontRadioButton,
          layoutCtrls, pager, radioButtonLayout);
    }
    // id still holds the id of the lookup that returned null, and getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
