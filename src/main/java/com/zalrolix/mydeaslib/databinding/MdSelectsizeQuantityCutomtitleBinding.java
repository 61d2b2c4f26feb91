/*
 * Binds the md_selectsize_quantity_cutomtitle layout: a RelativeLayout root holding an ImageButton
 * and an AppCompatTextView found by id beneath it. The inflate overloads build the tree and
 * delegate to bind, which fills both fields or throws a NullPointerException naming the first
 * missing id.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdSelectsizeQuantityCutomtitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonInfo;

  @NonNull
  public final AppCompatTextView viewTextTitle;

  private MdSelectsizeQuantityCutomtitleBinding(@NonNull RelativeLayout rootView,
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
  public static MdSelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the layout root; a non-null parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.md_selectsize_quantity_cutomtitle, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * button_info is checked before view_text_title, so a tree lacking both reports button_info.
   */
  @NonNull
  public static MdSelectsizeQuantityCutomtitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.button_info;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.view_text_title;
      // findChildViewById searches the root's descendants; a view with this id of another class
      // throws ClassCastException at this assignment.
      AppCompatTextView viewTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTextTitle == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new MdSelectsizeQuantityCutomtitleBinding((RelativeLayout) rootView, buttonInfo,
          viewTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
