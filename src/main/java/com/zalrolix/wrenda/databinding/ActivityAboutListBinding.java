/*
 * Binds the activity_about_list layout, a LinearLayout root holding one ListView, to a typed
 * object. Both inflate methods finish in bind, which fails if the list is absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityAboutListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView aboutList;

  private ActivityAboutListBinding(@NonNull LinearLayout rootView, @NonNull ListView aboutList) {
    this.rootView = rootView;
    this.aboutList = aboutList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only after inflation, and only when asked, so a null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_about_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing about_list breaks to the throw below with id set to R.id.about_list, so the
    // message names that resource.
    missingId: {
      id = R.id.about_list;
      ListView aboutList = ViewBindings.findChildViewById(rootView, id);
      if (aboutList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view with another root type throws
      // ClassCastException.
      return new ActivityAboutListBinding((LinearLayout) rootView, aboutList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
