/*
 * Wraps the md_fragment_holidaycard_edit_returning_address_pad layout in typed references to its
 * text fields, button, progress bar and containers, so callers can use them without looking each
 * one up. Both inflate overloads build the view tree and then call bind. Callers can also pass an
 * already inflated tree to bind directly. bind looks up sixteen child views by id and only then
 * calls the private constructor, so a returned binding never holds a null field. If any id cannot
 * be found, no binding is created and a NullPointerException naming that id is thrown instead.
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

public final class MdFragmentHolidaycardEditReturningAddressPadBinding implements ViewBinding {
  /**
   * This is the top view of the inflated layout. It is private and exposed only through getRoot.
   * bind casts it to ScrollView, so the layout's outermost element must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This ScrollView is found below the root by id. It is a different view from rootView even
   * though both have the same type.
   */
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

  @NonNull
  public final RelativeLayout pager;

  /**
   * These EditText references and the ones that follow can be read without a null check, because
   * bind refuses to build a binding unless every one of them was found.
   */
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
   * The constructor is private, so instances come only from bind. bind passes views it has already
   * checked for null, in the same alphabetical-by-id order it used to look them up.
   */
  private MdFragmentHolidaycardEditReturningAddressPadBinding(@NonNull ScrollView rootView,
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
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressPadBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressPadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater returns the parent, not the new
    // view, when it attaches. Keeping it false makes root the layout's own top view, which bind
    // needs, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address_pad, parent, false);
    if (attachToParent) {
      // Adding the view by hand after inflating gives the same tree as attaching during inflation,
      // but keeps the reference to the layout's own root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also works on a tree inflated elsewhere. rootView must be this layout's top view and a
   * ScrollView, or the final cast throws ClassCastException.
   */
  @NonNull
  public static MdFragmentHolidaycardEditReturningAddressPadBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts with its id.
    int id;
    // Every break missingId skips the return and falls through to the throw below, leaving id set
    // to the lookup that failed. The label and the later String local share a name, which Java
    // allows because labels have their own namespace.
    missingId: {
      // Lookups run in alphabetical order of id, which decides which id is reported when several
      // are absent. For example, if both pager and returning_address_city are missing, only pager
      // appears in the message because it is checked first.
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
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pager;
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

      // This line is reached only when all sixteen lookups succeeded.
      return new MdFragmentHolidaycardEditReturningAddressPadBinding((ScrollView) rootView,
          addressContainer, buttonMakeEnvelope, layoutContainer, layoutCtrls, loading, pager,
          returningAddressAddress1, returningAddressAddress2, returningAddressCity,
          returningAddressDetail, returningAddressFirstname, returningAddressFullname,
          returningAddressLastname, returningAddressMonogram, returningAddressThe,
          returningAddressZipcode);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    // If the id is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown when the inflated tree lacks a view this binding requires, for instance when a layout
    // variant leaves out one of the ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
