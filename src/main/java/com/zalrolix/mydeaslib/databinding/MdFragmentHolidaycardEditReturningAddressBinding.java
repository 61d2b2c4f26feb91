/*
 * Wraps the md_fragment_holidaycard_edit_returning_address layout. This binding has a LinearLayout
 * root, unlike the RelativeLayout roots of the three bindings above it. inflate builds the tree
 * and passes its root to bind, which looks up sixteen children and stores them in public final
 * fields. Those children are nine EditTexts, a ScrollView, a FrameLayout, a ProgressBar, a
 * TextCapWordsButton, two LinearLayouts and a RelativeLayout. Each lookup searches only under the
 * given root, so the shared ids pager and layout_ctrls here resolve to whatever type this layout
 * declares for them.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentHolidaycardEditReturningAddressBinding implements ViewBinding {
  /**
   * Typed LinearLayout, so getRoot returns a LinearLayout and bind requires the top view to be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView addressContainer;

  @NonNull
  public final TextCapWordsButton buttonMakeEnvelope;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ProgressBar loading;

  /**
   * Holds a RelativeLayout even though the holidaycard binding's pager field holds a
   * OneItemGallery. R.id.pager is one shared constant, and the type comes from this layout alone.
   */
  @NonNull
  public final RelativeLayout pager;

  @NonNull
  public final EditText returningAddressAddress1;

  @NonNull
  public final EditText returningAddressAddress2;

  @NonNull
  public final EditText returningAddressCity;

  @NonNull
  public final LinearLayout returningAddressDetail;

  @NonNull
  public final EditText returningAddressFirstname;

  @NonNull
  public final EditText returningAddressFullname;

  @NonNull
  public final EditText returningAddressLastname;

  @NonNull
  public final EditText returningAddressMonogram;

  @NonNull
  public final EditText returningAddressThe;

  @NonNull
  public final EditText returningAddressZipcode;

  /**
   * Seventeen parameters whose order must match the new call in bind. Nine are EditText, so
   * swapping two of them there would compile and silently attach each field to the wrong input
   * box.
   */
  private MdFragmentHolidaycardEditReturningAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView addressContainer, @NonNull TextCapWordsButton buttonMakeEnvelope,
      @NonNull FrameLayout layoutContainer, @NonNull LinearLayout layoutCtrls,
      @NonNull ProgressBar loading, @NonNull RelativeLayout pager,
      @NonNull EditText returningAddressAddress1, @NonNull EditText returningAddressAddress2,
      @NonNull EditText returningAddressCity, @NonNull LinearLayout returningAddressDetail,
      @NonNull EditText returningAddressFirstname, @NonNull EditText returningAddressFullname,
      @NonNull EditText returningAddressLastname, @NonNull EditText returningAddressMonogram,
      @NonNull EditText returningAddressThe, @NonNull EditText returningAddressZipcode) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.buttonMakeEnvelope = buttonMakeEnvelope;
    this.layoutContainer = layoutContainer;
    this.layoutCtrls = layoutCtrls;
    this.loading = loading;
    this.pager = pager;
    this.returningAddressAddress1 = returningAddressAddress1;
    this.returningAddressAddress2 = returningAddressAddress2;
    this.returningAddressCity = returningAddressCity;
    this.returningAddressDetail = returningAddressDetail;
    this.returningAddressFirstname = returningAddressFirstname;
    this.returningAddressFullname = returningAddressFullname;
    this.returningAddressLastname = returningAddressLastname;
    this.returningAddressMonogram = returningAddressMonogram;
    this.returningAddressThe = returningAddressThe;
    this.returningAddressZipcode = returningAddressZipcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach; the caller decides later where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is hard-wired to false, so the returned view is this layout's LinearLayout rather
    // than the parent. Parent, when given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address, parent, false);
    if (attachToParent) {
      // Attaching happens here instead of in inflate. A true flag with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // Sixteen lookups in this fixed order. The first absent child ends the search, so a tree
    // lacking both address_container and returning_address_zipcode reports only address_container.
    missingId: {
      id = R.id.address_container;
      ScrollView addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.button_make_envelope;
      TextCapWordsButton buttonMakeEnvelope = ViewBindings.findChildViewById(rootView, id);
      if (buttonMakeEnvelope == null) {
        break missingId;
      }

      id = R.id.layout_container;
      FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.loading;
      // The generic lookup casts on assignment. A view with id loading that is not a ProgressBar
      // throws ClassCastException instead of reaching the missing-id message.
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pager;
      // The same id name as in the holidaycard binding, but here the found view must be a
      // RelativeLayout, or the assignment throws ClassCastException.
      RelativeLayout pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.returning_address_address1;
      EditText returningAddressAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressAddress1 == null) {
        break missingId;
      }

      id = R.id.returning_address_address2;
      EditText returningAddressAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressAddress2 == null) {
        break missingId;
      }

      id = R.id.returning_address_city;
      EditText returningAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressCity == null) {
        break missingId;
      }

      id = R.id.returning_address_detail;
      LinearLayout returningAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressDetail == null) {
        break missingId;
      }

      id = R.id.returning_address_firstname;
      EditText returningAddressFirstname = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressFirstname == null) {
        break missingId;
      }

      id = R.id.returning_address_fullname;
      EditText returningAddressFullname = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressFullname == null) {
        break missingId;
      }

      id = R.id.returning_address_lastname;
      EditText returningAddressLastname = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressLastname == null) {
        break missingId;
      }

      id = R.id.returning_address_monogram;
      EditText returningAddressMonogram = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressMonogram == null) {
        break missingId;
      }

      id = R.id.returning_address_the;
      EditText returningAddressThe = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressThe == null) {
        break missingId;
      }

      id = R.id.returning_address_zipcode;
      EditText returningAddressZipcode = ViewBindings.findChildViewById(rootView, id);
      if (returningAddressZipcode == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all sixteen children were found. A tree whose top
      // view is another type throws ClassCastException here, not the missing-id exception.
      return new MdFragmentHolidaycardEditReturningAddressBinding((LinearLayout) rootView,
          addressContainer, buttonMakeEnvelope, layoutContainer, layoutCtrls, loading, pager,
          returningAddressAddress1, returningAddressAddress2, returningAddressCity,
          returningAddressDetail, returningAddressFirstname, returningAddressFullname,
          returningAddressLastname, returningAddressMonogram, returningAddressThe,
          returningAddressZipcode);
    }
    // Uses the id left by the break. For example, if only returning_address_city is absent, the
    // message ends with its "package:id/returning_address_city" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
