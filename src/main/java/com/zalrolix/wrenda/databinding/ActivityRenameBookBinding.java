/*
 * Binds the activity_rename_book layout to an included actionbar binding, a TextCapWordsButton and
 * an EditText. inflate funnels into bind, which finds the three children of the LinearLayout root
 * in turn. If one is absent, bind throws, naming the first missing id, before any instance is
 * made.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivityRenameBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view with id actionbar, not the view itself.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final TextCapWordsButton renameDone;

  @NonNull
  public final EditText renameEdit;

  private ActivityRenameBookBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull TextCapWordsButton renameDone,
      @NonNull EditText renameEdit) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.renameDone = renameDone;
    this.renameEdit = renameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRenameBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRenameBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout's root for bind, and a non-null parent still
    // shapes its layout params. attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_rename_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRenameBookBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming that view.
    int id;
    missingId: {
      id = R.id.actionbar;
      // Checked for null before the nested bind; anything that bind throws passes straight out,
      // not through the missing-id message.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.rename_done;
      TextCapWordsButton renameDone = ViewBindings.findChildViewById(rootView, id);
      if (renameDone == null) {
        break missingId;
      }

      id = R.id.rename_edit;
      EditText renameEdit = ViewBindings.findChildViewById(rootView, id);
      if (renameEdit == null) {
        break missingId;
      }

      // Reached only with all three found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityRenameBookBinding((LinearLayout) rootView, binding_actionbar, renameDone,
          renameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
