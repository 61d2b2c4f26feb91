/*
 * Binds cal_activity_about_list_subject, a LinearLayout root with one required TextView,
 * list_subject. inflate creates the view and calls bind, which either returns the holder or throws
 * NullPointerException with the resource name of list_subject when it is absent.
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

public final class CalActivityAboutListSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listSubject;

  private CalActivityAboutListSubjectBinding(@NonNull LinearLayout rootView,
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
  public static CalActivityAboutListSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalActivityAboutListSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_activity_about_list_subject, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalActivityAboutListSubjectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.list_subject;
      TextView listSubject = ViewBindings.findChildViewById(rootView, id);
      if (listSubject == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new CalActivityAboutListSubjectBinding((LinearLayout) rootView, listSubject);
    }
    // list_subject is the only id checked, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
