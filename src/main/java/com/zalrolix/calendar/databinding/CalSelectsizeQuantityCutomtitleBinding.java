/*
 * Binds the cal_selectsize_quantity_cutomtitle layout, a RelativeLayout holding an info
 * ImageButton and an AppCompatTextView title. Either inflate overload creates the tree and calls
 * bind. bind looks up the button and then the title by id, and throws a NullPointerException
 * naming the first one missing.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalSelectsizeQuantityCutomtitleBinding implements ViewBinding {
  /**
   * Root of the layout, cast to RelativeLayout in bind; another root class makes that cast throw.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonInfo;

  /**
   * Declared as AppCompatTextView, so the view under view_text_title must be that class or a
   * subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView viewTextTitle;

  private CalSelectsizeQuantityCutomtitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonInfo, @NonNull AppCompatTextView viewTextTitle) {
    this.rootView = rootView;
    this.buttonInfo = buttonInfo;
    this.viewTextTitle = viewTextTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view this layout's root for bind; the parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.cal_selectsize_quantity_cutomtitle, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException on this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSelectsizeQuantityCutomtitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // button_info is checked before view_text_title, so when both are missing the error names
    // button_info.
    missingId: {
      id = R.id.button_info;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.view_text_title;
      AppCompatTextView viewTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTextTitle == null) {
        break missingId;
      }

      return new CalSelectsizeQuantityCutomtitleBinding((RelativeLayout) rootView, buttonInfo,
          viewTextTitle);
    }
    // id was last set to the id whose lookup failed; its resource name, of the form
    // package:id/entry, completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
