/*
 * Gives typed access to the views of the md_item_custom_background layout. Both inflate overloads
 * build the tree and pass its root to bind. bind finds each required child by id and passes them
 * to the private constructor, and it also accepts a tree the caller inflated.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.ImageTouchView;

public final class MdItemCustomBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOriginal;

  @NonNull
  public final ImageTouchView viewColor;

  @NonNull
  public final View viewSelectBg;

  private MdItemCustomBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOriginal, @NonNull ImageTouchView viewColor,
      @NonNull View viewSelectBg) {
    this.rootView = rootView;
    this.tvOriginal = tvOriginal;
    this.viewColor = viewColor;
    this.viewSelectBg = viewSelectBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and is not attached.
   */
  @NonNull
  public static MdItemCustomBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root; it is added afterwards only when asked, so attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static MdItemCustomBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_custom_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemCustomBackgroundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and kept on break, so afterwards it names the missing view.
    // With tvOriginal found but viewColor absent, the message names viewColor.
    missingId: {
      id = R.id.tvOriginal;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.viewColor;
      ImageTouchView viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      id = R.id.viewSelectBg;
      View viewSelectBg = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new MdItemCustomBackgroundBinding((LinearLayout) rootView, tvOriginal, viewColor,
          viewSelectBg);
    }
    // Gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
