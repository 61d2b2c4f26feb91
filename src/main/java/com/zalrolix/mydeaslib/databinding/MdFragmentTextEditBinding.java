/*
 * Holds typed references to the thirteen required views of the md_fragment_text_edit layout, under
 * a RelativeLayout root. inflate builds the tree, attaches it if asked, then calls bind. bind
 * resolves each child in a fixed order and throws with the resource name of the first one that is
 * absent, so every binding it returns has all fields non-null. Callers then work with the views
 * through the public final fields and getRoot.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.CircleButton;
import com.zalrolix.views.SpecialEditText;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentTextEditBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonDone;

  @NonNull
  public final FrameLayout containerCardview;

  /**
   * The two CircleButton fields share a type, so they are told apart only by the distinct ids that
   * bind looks up for them.
   */
  @NonNull
  public final CircleButton imageColorBlack;

  @NonNull
  public final CircleButton imageColorWhite;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final RelativeLayout layoutTextOptions;

  /**
   * Typed as plain View, so whatever view class the layout puts under this id binds without a cast
   * failure.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ScrollView scrollCard;

  @NonNull
  public final Spinner spinnerFontSize;

  /**
   * Typed as SpecialEditText, so the layout must declare that class or a subclass under this id
   * for bind to succeed.
   */
  @NonNull
  public final SpecialEditText textCaption;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private MdFragmentTextEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonDone, @NonNull FrameLayout containerCardview,
      @NonNull CircleButton imageColorBlack, @NonNull CircleButton imageColorWhite,
      @NonNull FrameLayout layoutContainer, @NonNull LinearLayout layoutCtrls,
      @NonNull LinearLayout layoutOptions, @NonNull RelativeLayout layoutTextOptions,
      @NonNull View lineDivider, @NonNull ProgressBar loading, @NonNull ScrollView scrollCard,
      @NonNull Spinner spinnerFontSize, @NonNull SpecialEditText textCaption) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.containerCardview = containerCardview;
    this.imageColorBlack = imageColorBlack;
    this.imageColorWhite = imageColorWhite;
    this.layoutContainer = layoutContainer;
    this.layoutCtrls = layoutCtrls;
    this.layoutOptions = layoutOptions;
    this.layoutTextOptions = layoutTextOptions;
    this.lineDivider = lineDivider;
    this.loading = loading;
    this.scrollCard = scrollCard;
    this.spinnerFontSize = spinnerFontSize;
    this.textCaption = textCaption;
  }

  /**
   * Returns the RelativeLayout that bind received, narrowed from View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the XML root are dropped, and the caller must
   * attach the returned root itself.
   */
  @NonNull
  public static MdFragmentTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it;
   * otherwise the parent only shapes the root's layout parameters.
   */
  @NonNull
  public static MdFragmentTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root, which bind casts to RelativeLayout.
    View root = inflater.inflate(R.layout.md_fragment_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows the attach, so a missing child throws after the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * rootView must be this layout's root; children are found only beneath it, and it is cast to
   * RelativeLayout once every lookup succeeds.
   */
  @NonNull
  public static MdFragmentTextEditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Any failed lookup breaks here past the constructor call, with id naming the view that was
    // not found.
    missingId: {
      // Lookup order decides which id is reported when several views are missing. A view of the
      // wrong class fails at its assignment with ClassCastException.
      id = R.id.button_done;
      TextCapWordsButton buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.container_cardview;
      FrameLayout containerCardview = ViewBindings.findChildViewById(rootView, id);
      if (containerCardview == null) {
        break missingId;
      }

      id = R.id.image_color_black;
      CircleButton imageColorBlack = ViewBindings.findChildViewById(rootView, id);
      if (imageColorBlack == null) {
        break missingId;
      }

      id = R.id.image_color_white;
      CircleButton imageColorWhite = ViewBindings.findChildViewById(rootView, id);
      if (imageColorWhite == null) {
        break missingId;
      }

      id = R.id.layout_container;
      FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.layout_text_options;
      RelativeLayout layoutTextOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextOptions == null) {
        break missingId;
      }

      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.scroll_card;
      ScrollView scrollCard = ViewBindings.findChildViewById(rootView, id);
      if (scrollCard == null) {
        break missingId;
      }

      id = R.id.spinner_font_size;
      Spinner spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontSize == null) {
        break missingId;
      }

      id = R.id.text_caption;
      SpecialEditText textCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view.
      return new MdFragmentTextEditBinding((RelativeLayout) rootView, buttonDone, containerCardview,
          imageColorBlack, imageColorWhite, layoutContainer, layoutCtrls, layoutOptions,
          layoutTextOptions, lineDivider, loading, scrollCard, spinnerFontSize, textCaption);
    }
    // For example, if spinner_font_size is absent, id is R.id.spinner_font_size at the break, and
    // the message ends with a name of the form package:id/spinner_font_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
