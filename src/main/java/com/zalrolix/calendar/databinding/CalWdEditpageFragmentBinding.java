/*
 * Turns an inflated edit-page hierarchy into an object whose final fields point straight at its
 * views, so callers skip repeated id lookups. Control runs one way: either inflate overload hands
 * the new hierarchy to bind, bind resolves each required id under the root in a fixed order, and
 * only when all are found does it call the private constructor. A missing id ends bind with a
 * NullPointerException naming that id, so no half-filled instance is ever built. The fields never
 * change after construction, and getRoot and the field root both return the same CALDeskRootView.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageScrollView;

public final class CalWdEditpageFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot; bind fills it with the very view it was given,
   * cast to CALDeskRootView.
   */
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final FrameLayout allPageContainer;

  @NonNull
  public final ImageView animationview;

  @NonNull
  public final FrameLayout bgCenterContainer;

  @NonNull
  public final FrameLayout bgLeftContainer;

  @NonNull
  public final FrameLayout bgRightContainer;

  @NonNull
  public final FrameLayout containerEditCaption;

  @NonNull
  public final FrameLayout containerEditPageMenu;

  /**
   * Found by id below the root, so it is a separate CALDeskRootView from root and rootView, which
   * both point at the top of the hierarchy.
   */
  @NonNull
  public final CALDeskRootView content;

  @NonNull
  public final LinearLayout directionTxt;

  @NonNull
  public final TextView easyEditTxt1;

  @NonNull
  public final TextView easyEditTxt2;

  @NonNull
  public final LinearLayout editpageDelete;

  @NonNull
  public final ImageView editpageDeleteImageview;

  @NonNull
  public final TextView editpageDeleteTitle;

  @NonNull
  public final RelativeLayout imageviewContainer;

  @NonNull
  public final ImageView imageviewNext;

  @NonNull
  public final ImageView imageviewPrevious;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final View logoAnchorCenterView;

  @NonNull
  public final View logoAnchorView;

  @NonNull
  public final FrameLayout pageviewCenterContainer;

  @NonNull
  public final FrameLayout pageviewLeftContainer;

  @NonNull
  public final FrameLayout pageviewRightContainer;

  @NonNull
  public final View profileAnchorView;

  @NonNull
  public final ImageView rightArrow;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final CALDeskRootView root;

  @NonNull
  public final CALEditPageScrollView scrollView;

  @NonNull
  public final FrameLayout spineviewCenterContainer;

  @NonNull
  public final FrameLayout spineviewLeftContainer;

  @NonNull
  public final FrameLayout spineviewRightContainer;

  @NonNull
  public final TextView swipeTxt;

  /**
   * Private, so bind is the only way to build an instance; it copies references in parameter order
   * and does no checks of its own, since bind has already stopped on any null lookup.
   */
  private CalWdEditpageFragmentBinding(@NonNull CALDeskRootView rootView,
      @NonNull FrameLayout allPageContainer, @NonNull ImageView animationview,
      @NonNull FrameLayout bgCenterContainer, @NonNull FrameLayout bgLeftContainer,
      @NonNull FrameLayout bgRightContainer, @NonNull FrameLayout containerEditCaption,
      @NonNull FrameLayout containerEditPageMenu, @NonNull CALDeskRootView content,
      @NonNull LinearLayout directionTxt, @NonNull TextView easyEditTxt1,
      @NonNull TextView easyEditTxt2, @NonNull LinearLayout editpageDelete,
      @NonNull ImageView editpageDeleteImageview, @NonNull TextView editpageDeleteTitle,
      @NonNull RelativeLayout imageviewContainer, @NonNull ImageView imageviewNext,
      @NonNull ImageView imageviewPrevious, @NonNull ImageView leftArrow,
      @NonNull View logoAnchorCenterView, @NonNull View logoAnchorView,
      @NonNull FrameLayout pageviewCenterContainer, @NonNull FrameLayout pageviewLeftContainer,
      @NonNull FrameLayout pageviewRightContainer, @NonNull View profileAnchorView,
      @NonNull ImageView rightArrow, @NonNull CALDeskRootView root,
      @NonNull CALEditPageScrollView scrollView, @NonNull FrameLayout spineviewCenterContainer,
      @NonNull FrameLayout spineviewLeftContainer, @NonNull FrameLayout spineviewRightContainer,
      @NonNull TextView swipeTxt) {
    this.rootView = rootView;
    this.allPageContainer = allPageContainer;
    this.animationview = animationview;
    this.bgCenterContainer = bgCenterContainer;
    this.bgLeftContainer = bgLeftContainer;
    this.bgRightContainer = bgRightContainer;
    this.containerEditCaption = containerEditCaption;
    this.containerEditPageMenu = containerEditPageMenu;
    this.content = content;
    this.directionTxt = directionTxt;
    this.easyEditTxt1 = easyEditTxt1;
    this.easyEditTxt2 = easyEditTxt2;
    this.editpageDelete = editpageDelete;
    this.editpageDeleteImageview = editpageDeleteImageview;
    this.editpageDeleteTitle = editpageDeleteTitle;
    this.imageviewContainer = imageviewContainer;
    this.imageviewNext = imageviewNext;
    this.imageviewPrevious = imageviewPrevious;
    this.leftArrow = leftArrow;
    this.logoAnchorCenterView = logoAnchorCenterView;
    this.logoAnchorView = logoAnchorView;
    this.pageviewCenterContainer = pageviewCenterContainer;
    this.pageviewLeftContainer = pageviewLeftContainer;
    this.pageviewRightContainer = pageviewRightContainer;
    this.profileAnchorView = profileAnchorView;
    this.rightArrow = rightArrow;
    this.root = root;
    this.scrollView = scrollView;
    this.spineviewCenterContainer = spineviewCenterContainer;
    this.spineviewLeftContainer = spineviewLeftContainer;
    this.spineviewRightContainer = spineviewRightContainer;
    this.swipeTxt = swipeTxt;
  }

  /**
   * Returns the view bind received, the top of the bound hierarchy; it is never null once an
   * instance exists.
   */
  @Override
  @NonNull
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdEditpageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the inflater has no parent to build layout params
    // from and the root gets none from its XML attributes; the caller must add getRoot to a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdEditpageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only so it can create layout
    // params of the parent's type from the root's XML attributes.
    View root = inflater.inflate(R.layout.cal_wd_editpage_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand here means bind runs after the view is in the parent; with
      // attachToParent true, parent must not be null or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one from inflate. It checks each id in turn and
   * the first absent one decides the exception: if both bg_left_container and swipe_txt are
   * missing, only bg_left_container is named.
   */
  @NonNull
  public static CalWdEditpageFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.all_page_container;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and gives null if rootView is not a ViewGroup. The generic result is
      // cast to the declared type on assignment, so a view with the right id but the wrong class
      // fails with ClassCastException instead of the missing-view error.
      FrameLayout allPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (allPageContainer == null) {
        break missingId;
      }

      id = R.id.animationview;
      ImageView animationview = ViewBindings.findChildViewById(rootView, id);
      if (animationview == null) {
        break missingId;
      }

      id = R.id.bg_center_container;
      FrameLayout bgCenterContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgCenterContainer == null) {
        break missingId;
      }

      id = R.id.bg_left_container;
      FrameLayout bgLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgLeftContainer == null) {
        break missingId;
      }

      id = R.id.bg_right_container;
      FrameLayout bgRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgRightContainer == null) {
        break missingId;
      }

      id = R.id.container_edit_caption;
      FrameLayout containerEditCaption = ViewBindings.findChildViewById(rootView, id);
      if (containerEditCaption == null) {
        break missingId;
      }

      id = R.id.container_edit_page_menu;
      FrameLayout containerEditPageMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerEditPageMenu == null) {
        break missingId;
      }

      id = R.id.content;
      CALDeskRootView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.direction_txt;
      LinearLayout directionTxt = ViewBindings.findChildViewById(rootView, id);
      if (directionTxt == null) {
        break missingId;
      }

      id = R.id.easy_edit_txt1;
      TextView easyEditTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (easyEditTxt1 == null) {
        break missingId;
      }

      id = R.id.easy_edit_txt2;
      TextView easyEditTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (easyEditTxt2 == null) {
        break missingId;
      }

      id = R.id.editpage_delete;
      LinearLayout editpageDelete = ViewBindings.findChildViewById(rootView, id);
      if (editpageDelete == null) {
        break missingId;
      }

      id = R.id.editpage_delete_imageview;
      ImageView editpageDeleteImageview = ViewBindings.findChildViewById(rootView, id);
      if (editpageDeleteImageview == null) {
        break missingId;
      }

      id = R.id.editpage_delete_title;
      TextView editpageDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (editpageDeleteTitle == null) {
        break missingId;
      }

      id = R.id.imageview_container;
      RelativeLayout imageviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageviewContainer == null) {
        break missingId;
      }

      id = R.id.imageview_next;
      ImageView imageviewNext = ViewBindings.findChildViewById(rootView, id);
      if (imageviewNext == null) {
        break missingId;
      }

      id = R.id.imageview_previous;
      ImageView imageviewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imageviewPrevious == null) {
        break missingId;
      }

      id = R.id.left_arrow;
      ImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.logo_anchor_center_view;
      View logoAnchorCenterView = ViewBindings.findChildViewById(rootView, id);
      if (logoAnchorCenterView == null) {
        break missingId;
      }

      id = R.id.logo_anchor_view;
      View logoAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (logoAnchorView == null) {
        break missingId;
      }

      id = R.id.pageview_center_container;
      FrameLayout pageviewCenterContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageviewCenterContainer == null) {
        break missingId;
      }

      id = R.id.pageview_left_container;
      FrameLayout pageviewLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageviewLeftContainer == null) {
        break missingId;
      }

      id = R.id.pageview_right_container;
      FrameLayout pageviewRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageviewRightContainer == null) {
        break missingId;
      }

      id = R.id.profile_anchor_view;
      View profileAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (profileAnchorView == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // Cast rather than looked up, because the search never matches the root. It sits between
      // right_arrow and scroll_view, so a root that is not a CALDeskRootView throws
      // ClassCastException here only after the first twenty-five lookups pass; a view missing
      // among those is reported first.
      CALDeskRootView root = (CALDeskRootView) rootView;

      id = R.id.scroll_view;
      CALEditPageScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spineview_center_container;
      FrameLayout spineviewCenterContainer = ViewBindings.findChildViewById(rootView, id);
      if (spineviewCenterContainer == null) {
        break missingId;
      }

      id = R.id.spineview_left_container;
      FrameLayout spineviewLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (spineviewLeftContainer == null) {
        break missingId;
      }

      id = R.id.spineview_right_container;
      FrameLayout spineviewRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (spineviewRightContainer == null) {
        break missingId;
      }

      id = R.id.swipe_txt;
      TextView swipeTxt = ViewBindings.findChildViewById(rootView, id);
      if (swipeTxt == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; rootView is cast again for the first
      // argument and is the same object passed as root.
      return new CalWdEditpageFragmentBinding((CALDeskRootView) rootView, allPageContainer,
          animationview, bgCenterContainer, bgLeftContainer, bgRightContainer, containerEditCaption,
          containerEditPageMenu, content, directionTxt, easyEditTxt1, easyEditTxt2, editpageDelete,
          editpageDeleteImageview, editpageDeleteTitle, imageviewContainer, imageviewNext,
          imageviewPrevious, leftArrow, logoAnchorCenterView, logoAnchorView,
          pageviewCenterContainer, pageviewLeftContainer, pageviewRightContainer, profileAnchorView,
          rightArrow, root, scrollView, spineviewCenterContainer, spineviewLeftContainer,
          spineviewRightContainer, swipeTxt);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; id is
    // assigned only just before each lookup, so it names the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore never receive a binding with an absent field; they get this exception
    // instead and must avoid or handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
