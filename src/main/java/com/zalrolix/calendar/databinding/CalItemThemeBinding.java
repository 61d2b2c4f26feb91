/*
 * Binds the cal_item_theme layout: a RelativeLayout root with a FrameLayout, an ImageView, a Space
 * and a TextView as required children. bind looks them up in the order fl_icon, iv_theme_icon,
 * space_top, tv_theme_name. It stops with a NullPointerException naming the first absent one, and
 * calls the private constructor only when all four are found.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalItemThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flIcon;

  @NonNull
  public final ImageView ivThemeIcon;

  /**
   * This Space is the androidx.legacy class, not android.widget.Space. The generic lookup casts to
   * it, so the layout must use a view assignable to this class.
   */
  @NonNull
  public final Space spaceTop;

  @NonNull
  public final TextView tvThemeName;

  private CalItemThemeBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flIcon,
      @NonNull ImageView ivThemeIcon, @NonNull Space spaceTop, @NonNull TextView tvThemeName) {
    this.rootView = rootView;
    this.flIcon = flIcon;
    this.ivThemeIcon = ivThemeIcon;
    this.spaceTop = spaceTop;
    this.tvThemeName = tvThemeName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, adds the view to the parent by hand only when asked, then binds the
    // layout root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_item_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemThemeBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.fl_icon;
      FrameLayout flIcon = ViewBindings.findChildViewById(rootView, id);
      if (flIcon == null) {
        break missingId;
      }

      id = R.id.iv_theme_icon;
      ImageView ivThemeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeIcon == null) {
        break missingId;
      }

      id = R.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.tv_theme_name;
      TextView tvThemeName = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeName == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs after the four lookups, so a different root type fails
      // here with a ClassCastException rather than the missing-view message.
      return new CalItemThemeBinding((RelativeLayout) rootView, flIcon, ivThemeIcon, spaceTop,
          tvThemeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
