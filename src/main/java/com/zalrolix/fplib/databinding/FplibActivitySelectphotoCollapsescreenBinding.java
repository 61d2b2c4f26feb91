/*
 * Binds the collapse-screen photo-selection layout to an object with typed references to its
 * ConstraintLayout root, an action bar wrapped by FplibWelcomeActionbarBinding, a horizontal
 * Guideline and two FrameLayouts. inflate loads the layout and passes the root to bind. bind looks
 * up four children in order, and the first failed lookup throws with that id's name. The
 * rootLayout field is not looked up; it is the root view itself.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

/**
 * View binding for the fplib_activity_selectphoto_collapsescreen layout.
 */
public final class FplibActivitySelectphotoCollapsescreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FplibWelcomeActionbarBinding actionbar;

  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final FrameLayout layoutSelectphoto;

  @NonNull
  public final ConstraintLayout rootLayout;

  private FplibActivitySelectphotoCollapsescreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FplibWelcomeActionbarBinding actionbar, @NonNull Guideline guidelineHorizontal,
      @NonNull FrameLayout layoutContent, @NonNull FrameLayout layoutSelectphoto,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.guidelineHorizontal = guidelineHorizontal;
    this.layoutContent = layoutContent;
    this.layoutSelectphoto = layoutSelectphoto;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibActivitySelectphotoCollapsescreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibActivitySelectphotoCollapsescreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens through addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fplib_activity_selectphoto_collapsescreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibActivitySelectphotoCollapsescreenBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break out of this block leaves the id of the missing
    // view for the error message.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The included action bar's own bind runs before the guideline and frames are checked, so an
      // error from inside it takes precedence.
      FplibWelcomeActionbarBinding binding_actionbar = FplibWelcomeActionbarBinding.bind(actionbar);

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_selectphoto;
      FrameLayout layoutSelectphoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectphoto == null) {
        break missingId;
      }

      // The root itself carries the rootLayout id, so it is taken by casting rootView rather than
      // searched for among its descendants.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // rootView and rootLayout are the same object here, so getRoot() and the rootLayout field
      // always return one and the same view.
      return new FplibActivitySelectphotoCollapsescreenBinding((ConstraintLayout) rootView,
          binding_actionbar, guidelineHorizontal, layoutContent, layoutSelectphoto, rootLayout);
    }
    // The numeric id is turned into its resource name, such as one ending in ":id/layout_content",
    // before being put in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
