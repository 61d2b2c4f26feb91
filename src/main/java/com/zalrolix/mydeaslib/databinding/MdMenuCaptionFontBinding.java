/*
 * Binds the md_menu_caption_font layout, whose root is itself a RecyclerView, so bind does no
 * child lookups and the single public field is the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.R;

public final class MdMenuCaptionFontBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, so getRoot() and listFont are interchangeable.
   */
  @NonNull
  public final RecyclerView listFont;

  private MdMenuCaptionFontBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView listFont) {
    this.rootView = rootView;
    this.listFont = listFont;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MdMenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdMenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_menu_caption_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdMenuCaptionFontBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-id path; a null root is reported here by parameter name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view passed in is not a RecyclerView.
    RecyclerView listFont = (RecyclerView) rootView;

    return new MdMenuCaptionFontBinding((RecyclerView) rootView, listFont);
  }
}
