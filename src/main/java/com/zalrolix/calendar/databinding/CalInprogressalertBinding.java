/*
 * Wraps the cal_inprogressalert layout so callers get typed references to its LinearLayout root
 * and three TextCapWordsButton children instead of looking them up by ID. Both inflate overloads
 * end in bind. bind resolves each child once and either returns a fully populated instance or
 * throws. Every field is final, so the references stay fixed for the life of the binding.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.views.TextCapWordsButton;

public final class CalInprogressalertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextCapWordsButton cancelphotobook;

  @NonNull
  public final TextCapWordsButton duplicatephotobook;

  @NonNull
  public final TextCapWordsButton editphotobook;

  /**
   * Private, so an instance can only come from bind, which has already rejected any null child.
   */
  private CalInprogressalertBinding(@NonNull LinearLayout rootView,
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
  public static CalInprogressalertBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalInprogressalertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so parent only supplies layout params here and the
    // explicit addView below does any attaching. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cal_inprogressalert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalInprogressalertBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.cancelphotobook;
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CalInprogressalertBinding((LinearLayout) rootView, cancelphotobook,
          duplicatephotobook, editphotobook);
    }
    // id still holds the ID whose lookup failed, because each step assigns it before searching.
    // getResourceName turns that ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
