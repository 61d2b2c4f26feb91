/*
 * Binds the wd_editpage_fragment layout to typed view references. inflate builds the tree from
 * that layout resource and passes its root to bind, which looks up thirty child views by id and
 * stores them, together with the root, in final fields. The constructor is private and only bind
 * calls it, so a returned binding holds every view, and the first absent id aborts with a
 * NullPointerException naming it. The root DeskRootView is reachable twice, through getRoot() and
 * through the public field root. content is a separate DeskRootView found by id lookup.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EditPageScrollView;

/**
 * Implements ViewBinding. Every view reference is public final and set once in the private
 * constructor, so after bind returns, callers can read the fields directly without null checks.
 */
public final class WdEditpageFragmentBinding implements ViewBinding {
    /**
     * Holds the same object as the public field root; both come from casting the view handed to
     * bind.
     */
    @NonNull
    private final DeskRootView rootView;

    /**
     * Each public field below is non-null once bind returns, since bind throws before constructing
     * the binding if any lookup fails.
     */
    @NonNull
    public final FrameLayout allPageContainer;

    @NonNull
    public final ImageView animationview;

    /**
     * The bg, pageview and spineview fields come in left, center and right triples, each bound
     * from its own id. A layout missing any one of those nine ids fails bind.
     */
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
     * Typed DeskRootView like the root, but obtained by id lookup rather than a cast of the root.
     * It is checked only by the cast implied at its assignment in bind.
     */
    @NonNull
    public final DeskRootView content;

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

    /**
     * Typed as plain View, so any view class with this id is accepted; the same holds for
     * logoAnchorView and profileAnchorView.
     */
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
     * Refers to the same object as rootView and getRoot(). It needs no lookup, so it can never
     * trigger the missing-id path.
     */
    @NonNull
    public final DeskRootView root;

    /**
     * The view with id scroll_view must be an EditPageScrollView or a subclass of it.
     */
    @NonNull
    public final EditPageScrollView scrollView;

    @NonNull
    public final FrameLayout spineviewCenterContainer;

    @NonNull
    public final FrameLayout spineviewLeftContainer;

    @NonNull
    public final FrameLayout spineviewRightContainer;

    @NonNull
    public final TextView swipeTxt;

    /**
     * Stores its arguments unchecked, so the argument order must match the call in bind exactly.
     * Many neighbouring parameters share a type, such as the FrameLayout containers, so a swapped
     * pair would still compile.
     */
    private WdEditpageFragmentBinding(@NonNull DeskRootView rootView,
            @NonNull FrameLayout allPageContainer, @NonNull ImageView animationview,
            @NonNull FrameLayout bgCenterContainer, @NonNull FrameLayout bgLeftContainer,
            @NonNull FrameLayout bgRightContainer, @NonNull FrameLayout containerEditCaption,
            @NonNull FrameLayout containerEditPageMenu, @NonNull DeskRootView content,
            @NonNull LinearLayout directionTxt, @NonNull TextView easyEditTxt1,
            @NonNull TextView easyEditTxt2, @NonNull LinearLayout editpageDelete,
            @NonNull ImageView editpageDeleteImageview, @NonNull TextView editpageDeleteTitle,
            @NonNull RelativeLayout imageviewContainer, @NonNull ImageView imageviewNext,
            @NonNull ImageView imageviewPrevious, @NonNull ImageView leftArrow,
            @NonNull View logoAnchorCenterView, @NonNull View logoAnchorView,
            @NonNull FrameLayout pageviewCenterContainer, @NonNull FrameLayout pageviewLeftContainer,
            @NonNull FrameLayout pageviewRightContainer, @NonNull View profileAnchorView,
            @NonNull ImageView rightArrow, @NonNull DeskRootView root,
            @NonNull EditPageScrollView scrollView, @NonNull FrameLayout spineviewCenterContainer,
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
     * Returns the view passed to bind, typed DeskRootView; it is the same object as the root
     * field.
     */
    @Override
    @NonNull
    public DeskRootView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static WdEditpageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WdEditpageFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed to the inflater only so it can create layout params for parent. With
        // attachToRoot false the inflater returns the layout's root, which bind requires, rather
        // than parent.
        View root = inflater.inflate(R.layout.wd_editpage_fragment, parent, false);
        // attachToParent true needs a non-null parent; otherwise addView is invoked on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WdEditpageFragmentBinding bind(@NonNull View rootView) {
        // id is updated before every lookup and outlives the labeled block, so after any break it
        // names the lookup that failed.
        int id;
        // Breaking out of this block skips the return and falls through to the throw, giving one
        // error path for all thirty lookups. The lookup order decides which id is reported when
        // several are absent; for example, all_page_container is reported before swipe_txt.
        missingId: {
            id = R.id.all_page_container;
            // findChildViewById is generic, so this assignment casts its result. A view with this
            // id but of another class throws ClassCastException here rather than breaking to the
            // missing-id path.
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
            DeskRootView content = ViewBindings.findChildViewById(rootView, id);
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
            // Assigned to View, so no cast can fail here; only the absence of
            // logo_anchor_center_view leads to the throw.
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

            // The root is cast here, between two lookups, because it needs no search. If the root
            // is not a DeskRootView, this throws ClassCastException before scroll_view is looked
            // up, and the missing-id throw below is not reached.
            DeskRootView root = (DeskRootView) rootView;

            id = R.id.scroll_view;
            // If scroll_view is present but is not an EditPageScrollView, the implied cast at this
            // assignment throws ClassCastException instead of breaking.
            EditPageScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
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

            // rootView is cast a second time here and yields the same object as root, so the
            // binding's rootView and root fields are identical.
            return new WdEditpageFragmentBinding((DeskRootView) rootView, allPageContainer, animationview,
                    bgCenterContainer, bgLeftContainer, bgRightContainer, containerEditCaption,
                    containerEditPageMenu, content, directionTxt, easyEditTxt1, easyEditTxt2,
                    editpageDelete, editpageDeleteImageview, editpageDeleteTitle, imageviewContainer,
                    imageviewNext, imageviewPrevious, leftArrow, logoAnchorCenterView, logoAnchorView,
                    pageviewCenterContainer, pageviewLeftContainer, pageviewRightContainer,
                    profileAnchorView, rightArrow, root, scrollView, spineviewCenterContainer,
                    spineviewLeftContainer, spineviewRightContainer, swipeTxt);
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "com.zalrolix.wrenda:id/swipe_txt" when swipe_txt is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps bind's @NonNull result: callers get either a complete binding or this
        // exception, never a partially bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
