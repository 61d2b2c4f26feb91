/*
 * Wraps the md_fragment_holidaycard_editor layout in typed references to a done button, five image
 * buttons, containers, a progress bar and a divider view. inflate builds the tree from the layout
 * resource and hands it to bind. bind looks up twelve children by id in a fixed order and calls
 * the private constructor only after every lookup succeeds. The first id that cannot be found
 * stops binding with a NullPointerException that carries that id's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentHolidaycardEditorBinding implements ViewBinding {
  /**
   * This is the top view of the inflated layout, and bind casts it to RelativeLayout. The
   * outermost element of this layout must therefore be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonDone;

  @NonNull
  public final ImageButton buttonFlip;

  @NonNull
  public final ImageButton buttonGray;

  @NonNull
  public final ImageButton buttonOriginal;

  @NonNull
  public final ImageButton buttonReplace;

  @NonNull
  public final ImageButton buttonRotate;

  @NonNull
  public final FrameLayout containerCardview;

  /**
   * This RelativeLayout is found by id and is a different view from the root, which is also a
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout doneRelative;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ProgressBar loading;

  /**
   * Because this field is typed as plain View, view_divider can be any view class in the layout
   * and the lookup still succeeds without a ClassCastException.
   */
  @NonNull
  public final View viewDivider;

  /**
   * The constructor is only reachable from bind, which passes twelve children it has already
   * checked for null plus the cast root.
   */
  private MdFragmentHolidaycardEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonDone, @NonNull ImageButton buttonFlip,
      @NonNull ImageButton buttonGray, @NonNull ImageButton buttonOriginal,
      @NonNull ImageButton buttonReplace, @NonNull ImageButton buttonRotate,
      @NonNull FrameLayout containerCardview, @NonNull RelativeLayout doneRelative,
      @NonNull FrameLayout layoutContainer, @NonNull LinearLayout layoutCtrls,
      @NonNull ProgressBar loading, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.buttonFlip = buttonFlip;
    this.buttonGray = buttonGray;
    this.buttonOriginal = buttonOriginal;
    this.buttonReplace = buttonReplace;
    this.buttonRotate = buttonRotate;
    this.containerCardview = containerCardview;
    this.doneRelative = doneRelative;
    this.layoutContainer = layoutContainer;
    this.layoutCtrls = layoutCtrls;
    this.loading = loading;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentHolidaycardEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentHolidaycardEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is this layout's top view rather than the parent,
    // which LayoutInflater would return if it attached.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard_editor, parent, false);
    if (attachToParent) {
      // This path needs a non-null parent, because addView is called on it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts any already inflated tree, but rootView must be a RelativeLayout, or the cast in
   * the return statement throws ClassCastException.
   */
  @NonNull
  public static MdFragmentHolidaycardEditorBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts with its id.
    int id;
    // Breaking out of this labeled block skips the return, so control reaches the throw with id
    // still holding the lookup that failed.
    missingId: {
      // The order of lookups sets which id gets reported. If both button_flip and loading were
      // absent, the message would name button_flip, because it is checked earlier.
      id = R.id.button_done;
      TextCapWordsButton buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.button_flip;
      ImageButton buttonFlip = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlip == null) {
        break missingId;
      }

      id = R.id.button_gray;
      ImageButton buttonGray = ViewBindings.findChildViewById(rootView, id);
      if (buttonGray == null) {
        break missingId;
      }

      id = R.id.button_original;
      ImageButton buttonOriginal = ViewBindings.findChildViewById(rootView, id);
      if (buttonOriginal == null) {
        break missingId;
      }

      id = R.id.button_replace;
      ImageButton buttonReplace = ViewBindings.findChildViewById(rootView, id);
      if (buttonReplace == null) {
        break missingId;
      }

      id = R.id.button_rotate;
      ImageButton buttonRotate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotate == null) {
        break missingId;
      }

      id = R.id.container_cardview;
      FrameLayout containerCardview = ViewBindings.findChildViewById(rootView, id);
      if (containerCardview == null) {
        break missingId;
      }

      id = R.id.done_relative;
      RelativeLayout doneRelative = ViewBindings.findChildViewById(rootView, id);
      if (doneRelative == null) {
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

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // All twelve locals are known to be non-null here, because any null would already have
      // broken out of the block.
      return new MdFragmentHolidaycardEditorBinding((RelativeLayout) rootView, buttonDone,
          buttonFlip, buttonGray, buttonOriginal, buttonReplace, buttonRotate, containerCardview,
          doneRelative, layoutContainer, layoutCtrls, loading, viewDivider);
    }
    // Converts the failing numeric id to its resource name. This call itself throws
    // Resources.NotFoundException if the id is not defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
