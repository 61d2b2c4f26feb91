/*
 * Binds the bt_expiration_date_sheet layout, a LinearLayout root holding a month grid and a year
 * grid. inflate inflates the layout, optionally adds it to a parent, then passes it to bind. bind
 * resolves both grids by id and throws a NullPointerException naming the first one that is absent.
 * The root appears twice, as getRoot() and as btExpirationDateSheet.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

public final class BtExpirationDateSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root LinearLayout itself, not to a child.
   */
  @NonNull
  public final LinearLayout btExpirationDateSheet;

  @NonNull
  public final GridView btExpirationMonthGridView;

  @NonNull
  public final GridView btExpirationYearGridView;

  private BtExpirationDateSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btExpirationDateSheet, @NonNull GridView btExpirationMonthGridView,
      @NonNull GridView btExpirationYearGridView) {
    this.rootView = rootView;
    this.btExpirationDateSheet = btExpirationDateSheet;
    this.btExpirationMonthGridView = btExpirationMonthGridView;
    this.btExpirationYearGridView = btExpirationYearGridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtExpirationDateSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtExpirationDateSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true the view is added
    // below, so parent cannot be null then.
    View root = inflater.inflate(R.layout.bt_expiration_date_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtExpirationDateSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup leaves id naming the missing grid and jumps past the return to the
    // exception.
    missingId: {
      // The root is cast rather than looked up, so a root of another class fails with
      // ClassCastException before any grid is checked.
      LinearLayout btExpirationDateSheet = (LinearLayout) rootView;

      id = R.id.bt_expiration_month_grid_view;
      GridView btExpirationMonthGridView = ViewBindings.findChildViewById(rootView, id);
      if (btExpirationMonthGridView == null) {
        break missingId;
      }

      id = R.id.bt_expiration_year_grid_view;
      GridView btExpirationYearGridView = ViewBindings.findChildViewById(rootView, id);
      if (btExpirationYearGridView == null) {
        break missingId;
      }

      return new BtExpirationDateSheetBinding((LinearLayout) rootView, btExpirationDateSheet,
          btExpirationMonthGridView, btExpirationYearGridView);
    }
    // For example, if only the year grid is absent, id equals R.id.bt_expiration_year_grid_view
    // and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
