/*
 * Wraps the inflated full-screen browser layout in an object with typed references to its root
 * LinearLayout and three children: an action bar (itself wrapped by FplibWelcomeActionbarBinding),
 * an AlbumViewPager and an ImageView. Both inflate overloads end in bind, which looks up each
 * child by id in a fixed order. It builds the object only when every lookup succeeds, and
 * otherwise throws an exception naming the first id it could not find.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.AlbumViewPager;

/**
 * View binding for the fplib_activity_fullscreenbrowser layout.
 */
public final class FplibActivityFullscreenbrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FplibWelcomeActionbarBinding actionbar;

  @NonNull
  public final AlbumViewPager pager;

  @NonNull
  public final ImageView selecter;

  private FplibActivityFullscreenbrowserBinding(@NonNull LinearLayout rootView,
      @NonNull FplibWelcomeActionbarBinding actionbar, @NonNull AlbumViewPager pager,
      @NonNull ImageView selecter) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.pager = pager;
    this.selecter = selecter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and is left
    // detached, for callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets matching layout parameters; attaching is done by
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fplib_activity_fullscreenbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibActivityFullscreenbrowserBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a break leaves the block, id still holds the resource
    // id of the view that was not found.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The included action bar is checked by its own bind before pager and selecter are looked
      // up, so an id missing inside it is reported first.
      FplibWelcomeActionbarBinding binding_actionbar = FplibWelcomeActionbarBinding.bind(actionbar);

      id = R.id.pager;
      AlbumViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.selecter;
      ImageView selecter = ViewBindings.findChildViewById(rootView, id);
      if (selecter == null) {
        break missingId;
      }

      return new FplibActivityFullscreenbrowserBinding((LinearLayout) rootView, binding_actionbar,
          pager, selecter);
    }
    // getResourceName turns the int id into its full resource name, such as one ending in
    // ":id/pager", which the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
