/*
 * Gives typed access to a caption-editing screen whose root is the custom DeskRootView, holding a
 * tab strip, a pager of captions, a divider view and two frame containers. Inflation and binding
 * follow one route: inflate delegates to bind, which checks every child ID in order. bind then
 * either builds the immutable holder or throws for the first ID that is missing.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class FragmentEditCaptionBinding implements ViewBinding {
  /**
   * Typed as DeskRootView, so getRoot gives callers that class's API without a cast.
   */
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final FrameLayout containerEditCaptionMenu;

  @NonNull
  public final FrameLayout containerKeyboard;

  @NonNull
  public final LinearLayout containerTab;

  @NonNull
  public final TabLayout tabCaptions;

  /**
   * Kept as a plain View because bind asks for no narrower type for v_line.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final ViewPager vpCaptions;

  private FragmentEditCaptionBinding(@NonNull DeskRootView rootView,
      @NonNull FrameLayout containerEditCaptionMenu, @NonNull FrameLayout containerKeyboard,
      @NonNull LinearLayout containerTab, @NonNull TabLayout tabCaptions, @NonNull View vLine,
      @NonNull ViewPager vpCaptions) {
    this.rootView = rootView;
    this.containerEditCaptionMenu = containerEditCaptionMenu;
    this.containerKeyboard = containerKeyboard;
    this.containerTab = containerTab;
    this.tabCaptions = tabCaptions;
    this.vLine = vLine;
    this.vpCaptions = vpCaptions;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root. With a null parent the
    // root's layout attributes are dropped; with a parent they produce matching LayoutParams.
    View root = inflater.inflate(R.layout.fragment_edit_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCaptionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks past the return to the exception below, with id still holding the ID
    // that failed.
    missingId: {
      id = R.id.container_edit_caption_menu;
      FrameLayout containerEditCaptionMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerEditCaptionMenu == null) {
        break missingId;
      }

      id = R.id.container_keyboard;
      FrameLayout containerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyboard == null) {
        break missingId;
      }

      id = R.id.container_tab;
      LinearLayout containerTab = ViewBindings.findChildViewById(rootView, id);
      if (containerTab == null) {
        break missingId;
      }

      id = R.id.tab_captions;
      TabLayout tabCaptions = ViewBindings.findChildViewById(rootView, id);
      if (tabCaptions == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.vp_captions;
      ViewPager vpCaptions = ViewBindings.findChildViewById(rootView, id);
      if (vpCaptions == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a DeskRootView; any other root throws
      // ClassCastException once the child lookups have succeeded.
      return new FragmentEditCaptionBinding((DeskRootView) rootView, containerEditCaptionMenu,
          containerKeyboard, containerTab, tabCaptions, vLine, vpCaptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
