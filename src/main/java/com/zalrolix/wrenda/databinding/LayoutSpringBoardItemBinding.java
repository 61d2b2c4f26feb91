/*
 * Binds layout_spring_board_item, whose views are inflated straight into a caller-supplied parent
 * rather than under a root of their own. inflate requires that parent, adds the layout's content
 * to it, and then binds against the parent itself, so getRoot returns the container the caller
 * passed in. bind requires six children (an icon, three text views, a Barrier and a divider) and
 * stops at the first one it cannot find with a NullPointerException naming that id. Nothing is
 * cast to a layout type, so any container can serve as the root.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

import java.util.Objects;

public final class LayoutSpringBoardItemBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whichever container received the inflated content;
   * bind stores it without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomDivider;

  /**
   * A ConstraintLayout Barrier helper, required like the visible children.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView ImageViewSpringboardIcon;

  @NonNull
  public final AppCompatTextView TextViewAppName;

  @NonNull
  public final AppCompatTextView TextViewSpringboardNew;

  @NonNull
  public final AppCompatTextView TextViewSubTitle;


  /**
   * The parameter order differs from the lookup order in bind. Arguments are matched by position,
   * so the call in bind must change whenever this list changes.
   */
  private LayoutSpringBoardItemBinding(@NonNull View rootView, @NonNull View bottomDivider,
      @NonNull Barrier barrier, @NonNull AppCompatImageView ImageViewSpringboardIcon,
      @NonNull AppCompatTextView TextViewAppName,
      @NonNull AppCompatTextView TextViewSpringboardNew,
      @NonNull AppCompatTextView TextViewSubTitle) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.barrier = barrier;
    this.ImageViewSpringboardIcon = ImageViewSpringboardIcon;
    this.TextViewAppName = TextViewAppName;
    this.TextViewSpringboardNew = TextViewSpringboardNew;
    this.TextViewSubTitle = TextViewSubTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpringBoardItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException with the message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root and no attach flag, the inflater adds the layout's content to parent.
    // The return value is the parent itself, so it is not needed here.
    inflater.inflate(R.layout.layout_spring_board_item, parent);
    // Binding against the parent is what makes getRoot return the caller's container.
    return bind(parent);
  }

  @NonNull
  public static LayoutSpringBoardItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups go icon, app name, "new" label, subtitle, barrier, then divider. If any of them is
    // absent, the earliest one in that sequence is the id reported.
    missingId: {
      id = R.id.ImageView_springboard_icon;
      AppCompatImageView ImageViewSpringboardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewSpringboardIcon == null) {
        break missingId;
      }

      id = R.id.TextView_app_name;
      AppCompatTextView TextViewAppName = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAppName == null) {
        break missingId;
      }

      id = R.id.TextView_springboard_new;
      AppCompatTextView TextViewSpringboardNew = ViewBindings.findChildViewById(rootView, id);
      if (TextViewSpringboardNew == null) {
        break missingId;
      }

      id = R.id.TextView_sub_title;
      AppCompatTextView TextViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewSubTitle == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // rootView is passed through unchanged, so no root type check happens here.
      return new LayoutSpringBoardItemBinding(rootView, bottomDivider, barrier,
          ImageViewSpringboardIcon, TextViewAppName, TextViewSpringboardNew, TextViewSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
