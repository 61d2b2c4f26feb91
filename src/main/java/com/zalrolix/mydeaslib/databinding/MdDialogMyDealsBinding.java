/*
 * Binds md_dialog_my_deals, a FrameLayout root holding six required views: a TextCapWordsButton,
 * three ImageViews, an AppCompatTextView and a TextView. inflate creates the tree and delegates to
 * bind, which resolves each id in a fixed order and stops at the first one that is missing. The
 * returned holder exposes every view as a final public field, so callers never repeat the id
 * searches.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdDialogMyDealsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The layout element must be a TextCapWordsButton or a subclass. Otherwise the assignment from
   * findChildViewById in bind throws ClassCastException.
   */
  @NonNull
  public final TextCapWordsButton btnShowMore;

  @NonNull
  public final ImageView gifBackground;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ImageView imageViewText;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final TextView txtNothanks;

  private MdDialogMyDealsBinding(@NonNull FrameLayout rootView,
      @NonNull TextCapWordsButton btnShowMore, @NonNull ImageView gifBackground,
      @NonNull ImageView imageViewLock, @NonNull ImageView imageViewText,
      @NonNull AppCompatTextView txtName, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.btnShowMore = btnShowMore;
    this.gifBackground = gifBackground;
    this.imageViewLock = imageViewLock;
    this.imageViewText = imageViewText;
    this.txtName = txtName;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdDialogMyDealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdDialogMyDealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means the returned root is the layout's own FrameLayout rather than the
    // parent, which the cast in bind relies on. addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.md_dialog_my_deals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdDialogMyDealsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Order only affects the error report: if both btn_showMore and txt_nothanks are absent, the
      // exception names btn_showMore, because the break happens before the later ids are tried.
      id = R.id.btn_showMore;
      TextCapWordsButton btnShowMore = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMore == null) {
        break missingId;
      }

      id = R.id.gif_background;
      ImageView gifBackground = ViewBindings.findChildViewById(rootView, id);
      if (gifBackground == null) {
        break missingId;
      }

      id = R.id.imageView_lock;
      ImageView imageViewLock = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLock == null) {
        break missingId;
      }

      id = R.id.imageView_text;
      ImageView imageViewText = ViewBindings.findChildViewById(rootView, id);
      if (imageViewText == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all six lookups pass, so a root of the wrong
      // type surfaces here as ClassCastException rather than as a missing-id message.
      return new MdDialogMyDealsBinding((FrameLayout) rootView, btnShowMore, gifBackground,
          imageViewLock, imageViewText, txtName, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
