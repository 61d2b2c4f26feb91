/*
 * Binds the rv_item_caption_list layout: a LinearLayout root holding an editable caption field and
 * its title text. inflate creates the tree and passes its root to bind. bind looks up the EditText
 * and then the TextView, and builds the binding only if both exist; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class RvItemCaptionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtCaption;

  @NonNull
  public final TextView tvCaptionTitle;

  private RvItemCaptionListBinding(@NonNull LinearLayout rootView, @NonNull EditText edtCaption,
      @NonNull TextView tvCaptionTitle) {
    this.rootView = rootView;
    this.edtCaption = edtCaption;
    this.tvCaptionTitle = tvCaptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCaptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCaptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_caption_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCaptionListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which the error below reports.
    int id;
    // Lookups run edt_caption first, so if both views are missing the error names edt_caption.
    missingId: {
      id = R.id.edt_caption;
      EditText edtCaption = ViewBindings.findChildViewById(rootView, id);
      if (edtCaption == null) {
        break missingId;
      }

      id = R.id.tv_caption_title;
      TextView tvCaptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionTitle == null) {
        break missingId;
      }

      return new RvItemCaptionListBinding((LinearLayout) rootView, edtCaption, tvCaptionTitle);
    }
    // Reached only via a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
