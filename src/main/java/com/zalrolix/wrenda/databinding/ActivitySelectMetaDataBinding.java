/*
 * Binds the select-metadata screen, a LinearLayout root with an action bar and two nested
 * LinearLayouts, to typed fields. Both inflate overloads inflate the layout without attaching it
 * and then run bind. bind looks up each view under the root in declaration order and fails fast on
 * the first id it cannot find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectMetaDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout selectMetaDataContainer;

  @NonNull
  public final LinearLayout selectMetaDataItems;

  private ActivitySelectMetaDataBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull LinearLayout selectMetaDataContainer, @NonNull LinearLayout selectMetaDataItems) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.selectMetaDataContainer = selectMetaDataContainer;
    this.selectMetaDataItems = selectMetaDataItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMetaDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMetaDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Both overloads reach this point. The one-argument form passes a null parent and false, so
    // the view gets no layout parameters from a parent and is never attached.
    View root = inflater.inflate(R.layout.activity_select_meta_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMetaDataBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The actionbar view is bound as its own binding before the remaining lookups run, so the
      // field holds a typed wrapper rather than the bare view.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.select_meta_data_container;
      LinearLayout selectMetaDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectMetaDataContainer == null) {
        break missingId;
      }

      id = R.id.select_meta_data_items;
      LinearLayout selectMetaDataItems = ViewBindings.findChildViewById(rootView, id);
      if (selectMetaDataItems == null) {
        break missingId;
      }

      return new ActivitySelectMetaDataBinding((LinearLayout) rootView, binding_actionbar,
          selectMetaDataContainer, selectMetaDataItems);
    }
    // This line is reached only through a break, with id still holding the lookup that failed. For
    // example, if select_meta_data_items is absent, the first two lookups succeed and the message
    // names that resource in its full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
