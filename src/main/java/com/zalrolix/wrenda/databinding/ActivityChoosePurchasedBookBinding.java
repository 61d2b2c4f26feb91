/*
 * Holds typed references for the activity_choose_purchased_book layout, which has a LinearLayout
 * root. inflate hands the root to bind. bind wraps the actionbar view in a nested
 * WelcomeActionbarBinding and checks two more required views, throwing a NullPointerException
 * naming the first missing id. One field takes the root itself rather than a looked-up child.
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

public final class ActivityChoosePurchasedBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final TextCapWordsButton buttonCreateBook;

  @NonNull
  public final LinearLayout enableEditPurchasedList;

  /**
   * Holds the same object getRoot returns. bind sets it with no id lookup, so it can never be the
   * view reported missing.
   */
  @NonNull
  public final LinearLayout mybooksPurchasedList;

  private ActivityChoosePurchasedBookBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextCapWordsButton buttonCreateBook,
      @NonNull LinearLayout enableEditPurchasedList, @NonNull LinearLayout mybooksPurchasedList) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.buttonCreateBook = buttonCreateBook;
    this.enableEditPurchasedList = enableEditPurchasedList;
    this.mybooksPurchasedList = mybooksPurchasedList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoosePurchasedBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoosePurchasedBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent manually and only when attachToParent is true, so bind always
    // gets the layout root. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_choose_purchased_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoosePurchasedBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Resolves the nested actionbar binding before button_create_book is checked.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.button_create_book;
      TextCapWordsButton buttonCreateBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateBook == null) {
        break missingId;
      }

      // If both button_create_book and enable_edit_purchased_list are missing, the message names
      // button_create_book, because it is looked up first.
      id = R.id.enable_edit_purchased_list;
      LinearLayout enableEditPurchasedList = ViewBindings.findChildViewById(rootView, id);
      if (enableEditPurchasedList == null) {
        break missingId;
      }

      // The root view itself is the purchased list.
      LinearLayout mybooksPurchasedList = (LinearLayout) rootView;

      // Both root arguments are the same object. A root that is not a LinearLayout fails with a
      // ClassCastException at the earlier cast, after every lookup has succeeded.
      return new ActivityChoosePurchasedBookBinding((LinearLayout) rootView, binding_actionbar,
          buttonCreateBook, enableEditPurchasedList, mybooksPurchasedList);
    }
    // Reports the missing view by its full resource name, taken from the id left over from the
    // failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
