/*
 * Binds the container_sentiment layout, a FrameLayout root holding one required RecyclerView. Both
 * inflate overloads end in bind, which fails with the missing id's name when rv_sentiment is not
 * found.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ContainerSentimentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up under R.id.rv_sentiment; it is the only child checked, so other views in the layout
   * do not affect binding.
   */
  @NonNull
  public final RecyclerView rvSentiment;

  private ContainerSentimentBinding(@NonNull FrameLayout rootView,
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
  public static ContainerSentimentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerSentimentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.container_sentiment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerSentimentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_sentiment;
      RecyclerView rvSentiment = ViewBindings.findChildViewById(rootView, id);
      if (rvSentiment == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast runs only after the RecyclerView lookup has
      // succeeded.
      return new ContainerSentimentBinding((FrameLayout) rootView, rvSentiment);
    }
    // With a single lookup, reaching here always means rv_sentiment was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
