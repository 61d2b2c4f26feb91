/*
 * Binds the selectsize_quantity_cutomtitle layout, a RelativeLayout with an info image button and
 * an AppCompatTextView title, to typed fields. inflate creates the views and passes the root to
 * bind. bind finds button_info and then view_text_title, and throws naming whichever id it reaches
 * first without a match. Fields are set once in the private constructor and never change.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class SelectsizeQuantityCutomtitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonInfo;

  @NonNull
  public final AppCompatTextView viewTextTitle;

  private SelectsizeQuantityCutomtitleBinding(@NonNull RelativeLayout rootView,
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
  public static SelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectsizeQuantityCutomtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root for bind, while
    // parent still supplies layout params. Attaching happens by hand, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.selectsize_quantity_cutomtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectsizeQuantityCutomtitleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.button_info;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.view_text_title;
      // The variable type demands AppCompatTextView, so a plain TextView under this id throws
      // ClassCastException instead of breaking out.
      AppCompatTextView viewTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTextTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, after both
      // children were already found.
      return new SelectsizeQuantityCutomtitleBinding((RelativeLayout) rootView, buttonInfo,
          viewTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
