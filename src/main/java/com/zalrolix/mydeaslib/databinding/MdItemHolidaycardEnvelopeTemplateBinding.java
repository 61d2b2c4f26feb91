/*
 * Gives typed access to the views of the md_item_holidaycard_envelope_template layout. The inflate
 * overloads build the tree and pass its root to bind. bind checks three children by id in order
 * and then wraps the root and the children in one instance. It also accepts a tree the caller
 * inflated.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdItemHolidaycardEnvelopeTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView templateCaption;

  @NonNull
  public final FrameLayout templateContainer;

  /**
   * Same object as the private root. bind takes it from the root itself, so it has no lookup and
   * can never be the missing view.
   */
  @NonNull
  public final RelativeLayout templateRoot;

  private MdItemHolidaycardEnvelopeTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loading, @NonNull TextView templateCaption,
      @NonNull FrameLayout templateContainer, @NonNull RelativeLayout templateRoot) {
    this.rootView = rootView;
    this.loading = loading;
    this.templateCaption = templateCaption;
    this.templateContainer = templateContainer;
    this.templateRoot = templateRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemHolidaycardEnvelopeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated unattached and added afterwards only when asked, so parent must be
   * non-null when attachToParent is true. A non-null parent still supplies layout params.
   */
  @NonNull
  public static MdItemHolidaycardEnvelopeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_holidaycard_envelope_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemHolidaycardEnvelopeTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so on break id names the missing child. If loading and
    // template_caption are found but template_container is not, the message names
    // template_container.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.template_caption;
      TextView templateCaption = ViewBindings.findChildViewById(rootView, id);
      if (templateCaption == null) {
        break missingId;
      }

      id = R.id.template_container;
      FrameLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateContainer == null) {
        break missingId;
      }

      RelativeLayout templateRoot = (RelativeLayout) rootView;

      // Casting the root throws ClassCastException unless it is a RelativeLayout.
      return new MdItemHolidaycardEnvelopeTemplateBinding((RelativeLayout) rootView, loading,
          templateCaption, templateContainer, templateRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
