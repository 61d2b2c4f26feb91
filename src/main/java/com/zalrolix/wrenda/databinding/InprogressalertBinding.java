/*
 * Binds the in-progress alert layout: a LinearLayout root with three TextCapWordsButton children,
 * reachable through the public fields. inflate builds R.layout.inprogressalert and delegates to
 * bind. bind looks up the cancel, duplicate and edit buttons in that order and throws at the first
 * one missing, so any returned instance has all three.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class InprogressalertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton cancelphotobook;

  @NonNull
  public final TextCapWordsButton duplicatephotobook;

  @NonNull
  public final TextCapWordsButton editphotobook;

  private InprogressalertBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton cancelphotobook,
      @NonNull TextCapWordsButton duplicatephotobook,
      @NonNull TextCapWordsButton editphotobook) {
    this.rootView = rootView;
    this.cancelphotobook = cancelphotobook;
    this.duplicatephotobook = duplicatephotobook;
    this.editphotobook = editphotobook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InprogressalertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InprogressalertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inprogressalert, parent, false);
    // The inflater never attaches the root; it is added here only on request, so parent must not
    // be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InprogressalertBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // If cancelphotobook and editphotobook are both missing, id still holds cancelphotobook's id
      // at the break, so only that one appears in the message.
      id = R.id.cancelphotobook;
      // The assignment casts to TextCapWordsButton, so a view of another class with this id throws
      // ClassCastException rather than taking the missing-view path.
      TextCapWordsButton cancelphotobook = ViewBindings.findChildViewById(rootView, id);
      if (cancelphotobook == null) {
        break missingId;
      }

      id = R.id.duplicatephotobook;
      TextCapWordsButton duplicatephotobook = ViewBindings.findChildViewById(rootView, id);
      if (duplicatephotobook == null) {
        break missingId;
      }

      id = R.id.editphotobook;
      TextCapWordsButton editphotobook = ViewBindings.findChildViewById(rootView, id);
      if (editphotobook == null) {
        break missingId;
      }

      // Any root other than a LinearLayout throws ClassCastException here.
      return new InprogressalertBinding((LinearLayout) rootView, cancelphotobook,
          duplicatephotobook, editphotobook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
