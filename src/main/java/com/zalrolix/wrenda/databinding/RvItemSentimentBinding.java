/*
 * Holds typed references to a LinearLayout row and its single TextView with id tv_sentiment.
 * Callers either inflate rv_item_sentiment through inflate, which then calls bind, or pass an
 * existing view straight to bind. bind looks the child up once, and both fields stay fixed
 * afterwards.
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

import com.zalrolix.wrenda.R;

public final class RvItemSentimentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSentiment;

  private RvItemSentimentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSentiment) {
    this.rootView = rootView;
    this.tvSentiment = tvSentiment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSentimentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSentimentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply the root's layout params, and it
    // returns the layout's own root rather than parent, which bind needs. Attaching is done by
    // hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_sentiment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSentimentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.tv_sentiment;
      TextView tvSentiment = ViewBindings.findChildViewById(rootView, id);
      if (tvSentiment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new RvItemSentimentBinding((LinearLayout) rootView, tvSentiment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
