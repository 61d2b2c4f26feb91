/*
 * Binds the cal_wd_pageview_grid_item layout, whose root is a CALPageViewGridItemView, to its two
 * required children. Both inflate overloads end in bind, which finds item_pageview and then
 * layout_content by id. If either is absent it throws a NullPointerException naming that id;
 * otherwise it wraps both together with the cast root.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewGridItemView;

public final class CalWdPageviewGridItemBinding implements ViewBinding {
  @NonNull
  private final CALPageViewGridItemView rootView;

  @NonNull
  public final LinearLayout itemPageview;

  @NonNull
  public final RelativeLayout layoutContent;

  private CalWdPageviewGridItemBinding(@NonNull CALPageViewGridItemView rootView,
      @NonNull LinearLayout itemPageview, @NonNull RelativeLayout layoutContent) {
    this.rootView = rootView;
    this.itemPageview = itemPageview;
    this.layoutContent = layoutContent;
  }

  @Override
  @NonNull
  public CALPageViewGridItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalWdPageviewGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWdPageviewGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the inflated root as the return value. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.cal_wd_pageview_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWdPageviewGridItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_pageview;
      LinearLayout itemPageview = ViewBindings.findChildViewById(rootView, id);
      if (itemPageview == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a wrong root type surfaces as a
      // ClassCastException rather than as a missing-view error.
      return new CalWdPageviewGridItemBinding((CALPageViewGridItemView) rootView, itemPageview,
          layoutContent);
    }
    // If item_pageview exists but layout_content does not, id was last set to layout_content, so
    // that is the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
