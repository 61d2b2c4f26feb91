/*
 * Binds the caption list row, a LinearLayout root holding an editable caption field and a title
 * text, to typed fields. inflate creates the view from the layout resource and passes it to bind,
 * which can also be called on an existing view of that layout. A missing child is reported by its
 * resource name.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalRvItemCaptionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtCaption;

  @NonNull
  public final TextView tvCaptionTitle;

  private CalRvItemCaptionListBinding(@NonNull LinearLayout rootView, @NonNull EditText edtCaption,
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
  public static CalRvItemCaptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalRvItemCaptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root is returned. parent only supplies layout params
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_rv_item_caption_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalRvItemCaptionListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view. If
    // edt_caption is absent, the title lookup never runs.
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

      return new CalRvItemCaptionListBinding((LinearLayout) rootView, edtCaption, tvCaptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
