/*
 * Binds cal_activity_fullscreenbrowser: a LinearLayout root holding the action bar, an
 * AlbumViewPager and an ImageView. inflate reads the layout and hands the root to bind. bind finds
 * the three children in order and either builds the binding or throws, naming the first ID it
 * could not find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.fplib.workflow.selectphoto.AlbumViewPager;

public final class CalActivityFullscreenbrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final AlbumViewPager pager;

  @NonNull
  public final ImageView selecter;

  private CalActivityFullscreenbrowserBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull AlbumViewPager pager,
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
  public static CalActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the inflated root proper layout params; attaching is left to the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cal_activity_fullscreenbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityFullscreenbrowserBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's ID.
    int id;
    // A break from any null lookup jumps past the return to the throw below, with id still set to
    // the view that was missing.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.pager;
      // The pager is searched only after the action bar binding succeeds, so a layout missing both
      // reports only actionbar.
      AlbumViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.selecter;
      ImageView selecter = ViewBindings.findChildViewById(rootView, id);
      if (selecter == null) {
        break missingId;
      }

      return new CalActivityFullscreenbrowserBinding((LinearLayout) rootView, binding_actionbar,
          pager, selecter);
    }
    // Builds the error text from the resource name of id, in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
