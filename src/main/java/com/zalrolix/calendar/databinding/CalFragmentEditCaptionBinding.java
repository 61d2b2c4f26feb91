/*
 * Binds a layout whose root is a CALDeskRootView to two FrameLayouts, a LinearLayout, a TabLayout,
 * a plain View and a ViewPager, each located by id. Inflation and binding meet in bind, which
 * tries the six ids one after another. The constructor runs only after all six succeed, which
 * keeps every public field non-null. When a view is absent, control leaves the labeled block with
 * id still set to that view, and bind throws naming that resource.
 */
package com.zalrolix.calendar.databinding;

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
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

public final class CalFragmentEditCaptionBinding implements ViewBinding {
  /**
   * Typed as CALDeskRootView, so callers of getRoot need no cast.
   */
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final FrameLayout containerEditCaptionMenu;

  @NonNull
  public final FrameLayout containerKeyboard;

  @NonNull
  public final LinearLayout containerTab;

  @NonNull
  public final TabLayout tabCaptions;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final ViewPager vpCaptions;

  private CalFragmentEditCaptionBinding(@NonNull CALDeskRootView rootView,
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
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalFragmentEditCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static CalFragmentEditCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent; a non-null
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.cal_fragment_edit_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentEditCaptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order decides which id is reported. If both container_tab and vp_captions are missing, the
    // scan breaks at container_tab and never reaches vp_captions, so only container_tab appears in
    // the message.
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

      // The root cast requires the layout's top view to be a CALDeskRootView; otherwise
      // ClassCastException is thrown even though all the children were found.
      return new CalFragmentEditCaptionBinding((CALDeskRootView) rootView, containerEditCaptionMenu,
          containerKeyboard, containerTab, tabCaptions, vLine, vpCaptions);
    }
    // Reached only through a break, so id always holds an id assigned inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
