/*
 * Binds the dialog_promo_overlay_image_view layout, a RelativeLayout root with a LinearLayout, a
 * close ImageView and a SendFriendBookView, to typed fields. Both inflate overloads build the tree
 * and delegate to bind. bind reuses the root as contentLayout and looks up the remaining three
 * views by id. The first lookup that returns null ends binding with a NullPointerException naming
 * that id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.view.SendFriendBookView;

public final class DialogPromoOverlayImageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final SendFriendBookView sendFriendBookView;

  private DialogPromoOverlayImageViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout fragmentWebviewLayout,
      @NonNull ImageView imageClose, @NonNull SendFriendBookView sendFriendBookView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fragmentWebviewLayout = fragmentWebviewLayout;
    this.imageClose = imageClose;
    this.sendFriendBookView = sendFriendBookView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoOverlayImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoOverlayImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here; adding to it is the explicit step below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_promo_overlay_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoOverlayImageViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Taken by casting the root, so this view cannot be reported missing; a root of another type
      // throws ClassCastException at this point.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The remaining lookups run as layout, close image, then SendFriendBookView; id keeps
      // whichever one failed first.
      id = R.id.fragment_webview_layout;
      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewLayout == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.sendFriendBookView;
      SendFriendBookView sendFriendBookView = ViewBindings.findChildViewById(rootView, id);
      if (sendFriendBookView == null) {
        break missingId;
      }

      // All three children were found; the root fills both rootView and contentLayout.
      return new DialogPromoOverlayImageViewBinding((RelativeLayout) rootView, contentLayout,
          fragmentWebviewLayout, imageClose, sendFriendBookView);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
