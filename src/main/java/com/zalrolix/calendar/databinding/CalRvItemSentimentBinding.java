/*
 * Binds the sentiment row, a LinearLayout root with one text view, to typed fields. inflate
 * creates the view from the layout resource and passes it to bind, which also accepts an existing
 * view of that layout.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalRvItemSentimentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSentiment;

  private CalRvItemSentimentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSentiment) {
    this.rootView = rootView;
    this.tvSentiment = tvSentiment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalRvItemSentimentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalRvItemSentimentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root comes back. parent only shapes layout params and
    // must exist when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_rv_item_sentiment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalRvItemSentimentBinding bind(@NonNull View rootView) {
    // There is a single required child, so the lookup fails fast and the message names the ID
    // through its resource name.
    int id = R.id.tv_sentiment;
    TextView tvSentiment = ViewBindings.findChildViewById(rootView, id);
    if (tvSentiment == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This requires a LinearLayout root, and any other type throws ClassCastException.
    return new CalRvItemSentimentBinding((LinearLayout) rootView, tvSentiment);
  }
}
