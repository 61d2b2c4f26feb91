/*
 * Binds the activity_about_list_subject layout, a LinearLayout root with one TextView, to a typed
 * object; bind throws if that view cannot be found.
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

public final class ActivityAboutListSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listSubject;

  private ActivityAboutListSubjectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listSubject) {
    this.rootView = rootView;
    this.listSubject = listSubject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutListSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutListSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_about_list_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutListSubjectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If list_subject is absent, the code breaks here with id still set to R.id.list_subject, so
    // the exception names that resource.
    missingId: {
      id = R.id.list_subject;
      TextView listSubject = ViewBindings.findChildViewById(rootView, id);
      if (listSubject == null) {
        break missingId;
      }

      // Binding succeeds only if the root view is a LinearLayout.
      return new ActivityAboutListSubjectBinding((LinearLayout) rootView, listSubject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
