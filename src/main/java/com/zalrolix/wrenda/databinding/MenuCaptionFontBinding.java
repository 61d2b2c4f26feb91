/*
 * Binds menu_caption_font, whose root view is itself a RecyclerView, so the binding needs no child
 * lookup. bind casts the given view and stores it twice, as the root and as listFont.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

import java.util.Objects;

public final class MenuCaptionFontBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same object as rootView, because the list is the layout's root.
   */
  @NonNull
  public final RecyclerView listFont;

  private MenuCaptionFontBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView listFont) {
    this.rootView = rootView;
    this.listFont = listFont;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCaptionFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_caption_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCaptionFontBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is "rootView"; there is no
    // missing-id path because nothing is searched for.
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView listFont = (RecyclerView) rootView;

    return new MenuCaptionFontBinding((RecyclerView) rootView, listFont);
  }
}
