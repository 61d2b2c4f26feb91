/*
 * Binds the newer photo-selection screen layout to an object with typed references to its
 * LinearLayout root, an action bar wrapped by FplibWelcomeActionbarBinding, a FrameLayout
 * container and a banner ImageView. Both inflate overloads finish in bind. bind finds each child
 * by id in order and returns the object only when all three are present. Otherwise it throws,
 * naming the first id it could not find.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

/**
 * View binding for the fplib_activity_selectphoto_new layout.
 */
public final class FplibActivitySelectphotoNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FplibWelcomeActionbarBinding actionbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imagePoBanner;

  private FplibActivitySelectphotoNewBinding(@NonNull LinearLayout rootView,
      @NonNull FplibWelcomeActionbarBinding actionbar, @NonNull FrameLayout container,
      @NonNull ImageView imagePoBanner) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.container = container;
    this.imagePoBanner = imagePoBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibActivitySelectphotoNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, with no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibActivitySelectphotoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fplib_activity_selectphoto_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibActivitySelectphotoNewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the missing view, skipping
    // the constructor call.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar's own binding is built before container and banner are checked, so an error
      // inside it surfaces first.
      FplibWelcomeActionbarBinding binding_actionbar = FplibWelcomeActionbarBinding.bind(actionbar);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_po_banner;
      ImageView imagePoBanner = ViewBindings.findChildViewById(rootView, id);
      if (imagePoBanner == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type makes this cast fail instead of
      // reaching the constructor.
      return new FplibActivitySelectphotoNewBinding((LinearLayout) rootView, binding_actionbar,
          container, imagePoBanner);
    }
    // The int id becomes a full resource name, such as one ending in ":id/container", for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
