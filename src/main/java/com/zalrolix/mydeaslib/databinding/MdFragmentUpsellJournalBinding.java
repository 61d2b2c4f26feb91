/*
 * Binds the md_fragment_upsell_journal layout, exposing its children as typed final fields,
 * including two nested bindings for the front and back template areas. Either inflate overload
 * leads to bind, which looks up sixteen ids under the root in a fixed order. For back_view_stub
 * and front_view_stub it wraps the found view with MdItemUpsellTemplateBinding.bind. It then
 * passes the finished views and nested bindings to the private constructor. Nothing is shared
 * between instances, and each field is assigned exactly once.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class MdFragmentUpsellJournalBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout and returned unchanged by getRoot.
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
   * Not a raw view: this holds the binding that MdItemUpsellTemplateBinding.bind built over the
   * view found under back_view_stub; frontViewStub is built the same way.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding backViewStub;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final FrameLayout changeLayout;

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

  @NonNull
  public final MdItemUpsellTemplateBinding frontViewStub;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  /**
   * Reachable only from bind, after every lookup and both nested binds have succeeded.
   */
  private MdFragmentUpsellJournalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull LinearLayout backMugLayout,
      @NonNull TextView backTxt, @NonNull MdItemUpsellTemplateBinding backViewStub,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull FrameLayout changeLayout,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityName, @NonNull TextView chooseQuantityText,
      @NonNull RelativeLayout frontLayout, @NonNull LinearLayout frontMugLayout,
      @NonNull TextView frontTxt, @NonNull MdItemUpsellTemplateBinding frontViewStub,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.backMugLayout = backMugLayout;
    this.backTxt = backTxt;
    this.backViewStub = backViewStub;
    this.buttonPurchase = buttonPurchase;
    this.changeLayout = changeLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityName = chooseQuantityName;
    this.chooseQuantityText = chooseQuantityText;
    this.frontLayout = frontLayout;
    this.frontMugLayout = frontMugLayout;
    this.frontTxt = frontTxt;
    this.frontViewStub = frontViewStub;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellJournalBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent and is not attached, so the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.md_fragment_upsell_journal, parent, false);
    // Calling with true and a null parent fails at addView, so a parent must be supplied whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellJournalBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // A break from any lookup skips the return and lands on the throw below, with id naming that
    // lookup.
    missingId: {
      id = R.id.back_layout;
      // findChildViewById returns null when no descendant has this id. A view of a different class
      // under the id makes the assignment throw ClassCastException.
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
      // Fetched as a plain View because it is only passed on to the nested bind; the raw view
      // itself is not stored.
      View backViewStub = ViewBindings.findChildViewById(rootView, id);
      if (backViewStub == null) {
        break missingId;
      }
      // The nested bind runs before button_purchase is looked up, so any exception it throws
      // leaves this method at once, and the later lookups never run.
      MdItemUpsellTemplateBinding binding_backViewStub = MdItemUpsellTemplateBinding.bind(backViewStub);

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.change_layout;
      FrameLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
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
      // As with the back area, the nested bind for front_view_stub runs before layout_ctrls and
      // pager are checked.
      MdItemUpsellTemplateBinding binding_frontViewStub = MdItemUpsellTemplateBinding.bind(frontViewStub);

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

      // Reached only after all sixteen lookups succeeded; the root must itself be a RelativeLayout
      // for this cast.
      return new MdFragmentUpsellJournalBinding((RelativeLayout) rootView, backLayout, backMugLayout,
          backTxt, binding_backViewStub, buttonPurchase, changeLayout, chooseQuantity,
          chooseQuantityLayout, chooseQuantityName, chooseQuantityText, frontLayout, frontMugLayout,
          frontTxt, binding_frontViewStub, layoutCtrls, pager);
    }
    // If front_txt and pager are both missing, front_txt comes first in lookup order, so the
    // message ends with a name of the form package:id/front_txt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
