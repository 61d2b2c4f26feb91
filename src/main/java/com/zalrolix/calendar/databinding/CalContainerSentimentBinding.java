/*
 * Wraps the cal_container_sentiment layout, a FrameLayout root holding one RecyclerView, so
 * callers reach that list through a typed field instead of a lookup. Both inflate overloads end in
 * bind, which finds the child and either builds the binding or throws.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalContainerSentimentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvSentiment;

  private CalContainerSentimentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvSentiment) {
    this.rootView = rootView;
    this.rvSentiment = rvSentiment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalContainerSentimentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalContainerSentimentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the next step, so with attachToParent true the parent must not be null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.cal_container_sentiment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalContainerSentimentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id and ends in the exception below.
    int id;
    missingId: {
      // findChildViewById searches below rootView, so the root itself can't match this id; a
      // RecyclerView with id rv_sentiment must sit somewhere in the tree.
      RecyclerView rvSentiment = ViewBindings.findChildViewById(rootView, R.id.rv_sentiment);
      if (rvSentiment == null) {
        id = R.id.rv_sentiment;
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; another root type gives a
      // ClassCastException instead of the missing-view error.
      return new CalContainerSentimentBinding((FrameLayout) rootView, rvSentiment);
    }
    // getResourceName gives the full name in the form package:id/rv_sentiment, so the message
    // names the absent id rather than its bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
