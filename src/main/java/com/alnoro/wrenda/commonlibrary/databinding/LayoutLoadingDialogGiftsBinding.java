/*
 * Binds the layout_loading_dialog_gifts layout: a RelativeLayout root with two image views, two
 * text views and an inner RelativeLayout. inflate inflates the layout and optionally attaches it,
 * then hands it to bind. bind resolves five children by id, casts the root for a sixth field, and
 * throws a NullPointerException naming the first missing id. Field names keep the capitalised form
 * of the layout ids they come from.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

public final class LayoutLoadingDialogGiftsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView, so the view with id ProgressBar_loading_dialog must be an ImageView or the
   * lookup fails with ClassCastException.
   */
  @NonNull
  public final ImageView ProgressBarLoadingDialog;

  @NonNull
  public final TextView ProgressBarLoadingText;

  @NonNull
  public final TextView ProgressBarLoadingTitle;

  /**
   * The same object as rootView, obtained by casting the root rather than by lookup.
   */
  @NonNull
  public final RelativeLayout RelativeLayoutLoadingDialogRoot;

  @NonNull
  public final ImageView imageLoading;

  @NonNull
  public final RelativeLayout layoutLoadingNormal;

  private LayoutLoadingDialogGiftsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ProgressBarLoadingDialog, @NonNull TextView ProgressBarLoadingText,
      @NonNull TextView ProgressBarLoadingTitle,
      @NonNull RelativeLayout RelativeLayoutLoadingDialogRoot, @NonNull ImageView imageLoading,
      @NonNull RelativeLayout layoutLoadingNormal) {
    this.rootView = rootView;
    this.ProgressBarLoadingDialog = ProgressBarLoadingDialog;
    this.ProgressBarLoadingText = ProgressBarLoadingText;
    this.ProgressBarLoadingTitle = ProgressBarLoadingTitle;
    this.RelativeLayoutLoadingDialogRoot = RelativeLayoutLoadingDialogRoot;
    this.imageLoading = imageLoading;
    this.layoutLoadingNormal = layoutLoadingNormal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingDialogGiftsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingDialogGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; with attachToParent true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.layout_loading_dialog_gifts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingDialogGiftsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks here with id set to the missing view.
    missingId: {
      id = R.id.ProgressBar_loading_dialog;
      ImageView ProgressBarLoadingDialog = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarLoadingDialog == null) {
        break missingId;
      }

      id = R.id.ProgressBar_loading_text;
      TextView ProgressBarLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarLoadingText == null) {
        break missingId;
      }

      id = R.id.ProgressBar_loading_title;
      TextView ProgressBarLoadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarLoadingTitle == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id, so a later failure still names the
      // missing view; a root that is not a RelativeLayout fails here with ClassCastException after
      // three children were found.
      RelativeLayout RelativeLayoutLoadingDialogRoot = (RelativeLayout) rootView;

      id = R.id.image_loading;
      ImageView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.layout_loading_normal;
      // An inner RelativeLayout separate from the root.
      RelativeLayout layoutLoadingNormal = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingNormal == null) {
        break missingId;
      }

      return new LayoutLoadingDialogGiftsBinding((RelativeLayout) rootView,
          ProgressBarLoadingDialog, ProgressBarLoadingText, ProgressBarLoadingTitle,
          RelativeLayoutLoadingDialogRoot, imageLoading, layoutLoadingNormal);
    }
    // For example, a missing image_loading ends up here with id equal to R.id.image_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
