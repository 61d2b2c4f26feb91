/*
 * Keeps final references to three TextCapWordsButton views and a title TextView from a layout with
 * a LinearLayout root. inflate always inflates without attaching and then calls bind. bind looks
 * the four views up in order and either builds the binding with all of them or throws, naming the
 * first absent id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class DlgReorderPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton tvCancel;

  @NonNull
  public final TextCapWordsButton tvCancelReal;

  @NonNull
  public final TextCapWordsButton tvOk;

  @NonNull
  public final TextView tvTitle;

  private DlgReorderPromptBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton tvCancel, @NonNull TextCapWordsButton tvCancelReal,
      @NonNull TextCapWordsButton tvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvCancelReal = tvCancelReal;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgReorderPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgReorderPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so the returned root is the layout's own
    // view, which bind casts. parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.dlg_reorder_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgReorderPromptBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextCapWordsButton tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_real;
      // tvCancel and tvCancelReal have separate ids, each checked on its own; both must be
      // present.
      TextCapWordsButton tvCancelReal = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelReal == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextCapWordsButton tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast to LinearLayout then throws
      // ClassCastException for any other root type.
      return new DlgReorderPromptBinding((LinearLayout) rootView, tvCancel, tvCancelReal, tvOk,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
