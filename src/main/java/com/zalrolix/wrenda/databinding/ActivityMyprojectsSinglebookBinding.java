/*
 * Gives typed access to a single-book screen layout: a nested action bar, cover containers, title
 * and page-count text, three TextCapWordsButton actions and a loading ProgressBar under a
 * LinearLayout root. Callers inflate the layout or pass an already-inflated root to bind; both
 * routes end in bind, which resolves the ten children in a fixed order and builds the binding only
 * once all are present. The fields are final and set once in the private constructor, so a binding
 * never changes which views it points at.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivityMyprojectsSinglebookBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final FrameLayout bookcoveronline;

  @NonNull
  public final LinearLayout bookinfo;

  @NonNull
  public final TextView bookinfoName;

  @NonNull
  public final TextView bookinfoPages;

  @NonNull
  public final TextCapWordsButton btnPreview;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextCapWordsButton orderDetail;

  @NonNull
  public final TextCapWordsButton renameContinue;

  private ActivityMyprojectsSinglebookBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout bookcover,
      @NonNull FrameLayout bookcoveronline, @NonNull LinearLayout bookinfo,
      @NonNull TextView bookinfoName, @NonNull TextView bookinfoPages,
      @NonNull TextCapWordsButton btnPreview, @NonNull ProgressBar loading,
      @NonNull TextCapWordsButton orderDetail, @NonNull TextCapWordsButton renameContinue) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.bookcover = bookcover;
    this.bookcoveronline = bookcoveronline;
    this.bookinfo = bookinfo;
    this.bookinfoName = bookinfoName;
    this.bookinfoPages = bookinfoPages;
    this.btnPreview = btnPreview;
    this.loading = loading;
    this.orderDetail = orderDetail;
    this.renameContinue = renameContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyprojectsSinglebookBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into layout params from a
    // parent and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyprojectsSinglebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater only borrows parent's layout params;
    // attaching is done by hand below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_myprojects_singlebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyprojectsSinglebookBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in the order below; if, for example, both bookinfo_name and loading are absent,
    // id still holds bookinfo_name when the break fires, so only that one is named in the
    // exception.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.bookcover;
      LinearLayout bookcover = ViewBindings.findChildViewById(rootView, id);
      if (bookcover == null) {
        break missingId;
      }

      id = R.id.bookcoveronline;
      FrameLayout bookcoveronline = ViewBindings.findChildViewById(rootView, id);
      if (bookcoveronline == null) {
        break missingId;
      }

      id = R.id.bookinfo;
      LinearLayout bookinfo = ViewBindings.findChildViewById(rootView, id);
      if (bookinfo == null) {
        break missingId;
      }

      id = R.id.bookinfo_name;
      TextView bookinfoName = ViewBindings.findChildViewById(rootView, id);
      if (bookinfoName == null) {
        break missingId;
      }

      id = R.id.bookinfo_pages;
      TextView bookinfoPages = ViewBindings.findChildViewById(rootView, id);
      if (bookinfoPages == null) {
        break missingId;
      }

      id = R.id.btn_preview;
      TextCapWordsButton btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.order_detail;
      TextCapWordsButton orderDetail = ViewBindings.findChildViewById(rootView, id);
      if (orderDetail == null) {
        break missingId;
      }

      id = R.id.rename_continue;
      TextCapWordsButton renameContinue = ViewBindings.findChildViewById(rootView, id);
      if (renameContinue == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new ActivityMyprojectsSinglebookBinding((LinearLayout) rootView, binding_actionbar,
          bookcover, bookcoveronline, bookinfo, bookinfoName, bookinfoPages, btnPreview, loading,
          orderDetail, renameContinue);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
