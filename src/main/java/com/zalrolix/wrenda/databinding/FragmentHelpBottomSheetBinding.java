/*
 * Gives typed access to the text views of a bottom sheet layout, each resolved once when the
 * binding is built. Both inflate overloads create the view tree and pass its root to bind, which
 * looks up each required child and either constructs the binding or throws, naming the first
 * absent id. Holders keep the binding and read its public final fields, and getRoot returns the
 * LinearLayout at the top of the tree.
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

public final class FragmentHelpBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView faqs;

  @NonNull
  public final TextView liveHelp;

  @NonNull
  public final TextView productInfo;

  @NonNull
  public final TextView tvQuickTutorial;

  private FragmentHelpBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView faqs, @NonNull TextView liveHelp, @NonNull TextView productInfo,
      @NonNull TextView tvQuickTutorial) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.faqs = faqs;
    this.liveHelp = liveHelp;
    this.productInfo = productInfo;
    this.tvQuickTutorial = tvQuickTutorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, for callers that place the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout parameters suited to
    // that parent; attachToParent true then adds it, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_help_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBottomSheetBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      // Lookups run in a fixed order, so with both faqs and live_help absent only faqs is
      // reported: the break fires at the second check and the later ids are never tried.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.faqs;
      TextView faqs = ViewBindings.findChildViewById(rootView, id);
      if (faqs == null) {
        break missingId;
      }

      id = R.id.live_help;
      TextView liveHelp = ViewBindings.findChildViewById(rootView, id);
      if (liveHelp == null) {
        break missingId;
      }

      id = R.id.product_info;
      TextView productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.tvQuickTutorial;
      TextView tvQuickTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTutorial == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view, so every argument the constructor
      // receives is non-null.
      return new FragmentHelpBottomSheetBinding((LinearLayout) rootView, cancel, faqs, liveHelp,
          productInfo, tvQuickTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
