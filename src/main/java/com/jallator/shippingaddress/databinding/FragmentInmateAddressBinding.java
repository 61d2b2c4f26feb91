/*
 * Ties the views of the inmate-address layout to typed fields, under a NestedScrollView root. The
 * inflate methods build the layout and pass the root to bind. bind looks up seventeen children by
 * id, one after another, and throws on the first one missing; otherwise it builds a binding object
 * that does not change. Unlike the edit-address bindings, the root has no field of its own and is
 * reached only through getRoot. Beside the form fields, the layout holds banner text views, a rule
 * layout, a notice text view and a RecyclerView, all required.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

public final class FragmentInmateAddressBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ZipCodeAutoCompleteTextView autoEdtZipCode;

  /**
   * The field name matches the id banner_samll_text as spelled, so renaming either one alone
   * breaks the lookup or callers.
   */
  @NonNull
  public final TextView bannerSamllText;

  @NonNull
  public final TextView bannerText;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AddressEditView edtAddress1;

  @NonNull
  public final AddressEditView edtAddress2;

  @NonNull
  public final AddressEditView edtCity;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtInmateNumber;

  @NonNull
  public final AddressEditView edtLastName;

  @NonNull
  public final LinearLayout layoutBanner;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llRule;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final StateSpinner spinnerState;

  @NonNull
  public final TextView tvNotice;

  /**
   * Private, so it is reached only from bind, which has already null-checked all seventeen child
   * views.
   */
  private FragmentInmateAddressBinding(@NonNull NestedScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull TextView bannerSamllText,
      @NonNull TextView bannerText, @NonNull AppCompatButton btnContinue,
      @NonNull AppCompatButton btnSave, @NonNull AddressEditView edtAddress1,
      @NonNull AddressEditView edtAddress2, @NonNull AddressEditView edtCity,
      @NonNull AddressEditView edtFirstName, @NonNull AddressEditView edtInmateNumber,
      @NonNull AddressEditView edtLastName, @NonNull LinearLayout layoutBanner,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llRule,
      @NonNull RecyclerView recycleView, @NonNull StateSpinner spinnerState,
      @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.bannerSamllText = bannerSamllText;
    this.bannerText = bannerText;
    this.btnContinue = btnContinue;
    this.btnSave = btnSave;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtInmateNumber = edtInmateNumber;
    this.edtLastName = edtLastName;
    this.layoutBanner = layoutBanner;
    this.llContent = llContent;
    this.llRule = llRule;
    this.recycleView = recycleView;
    this.spinnerState = spinnerState;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // This is the only way to reach the root, since no public field holds it.
    return rootView;
  }

  @NonNull
  public static FragmentInmateAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes in the XML have no parent to be
    // read against and no container holds the root yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInmateAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, is used only to build the root's layout params here; the root is added
    // separately, so this call returns the layout's root, not parent.
    View root = inflater.inflate(R.layout.fragment_inmate_address, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    // Runs after the optional addView, so a missing view throws with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInmateAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Labelled block: a break anywhere inside skips the return and goes to the throw, with id
    // holding the id that failed.
    missingId: {
      // Lookups follow the order of the fields; if, say, both btn_continue and tv_notice are
      // missing, only btn_continue is reported, because it is checked first.
      id = R.id.autoEdt_zipCode;
      ZipCodeAutoCompleteTextView autoEdtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtZipCode == null) {
        break missingId;
      }

      id = R.id.banner_samll_text;
      TextView bannerSamllText = ViewBindings.findChildViewById(rootView, id);
      if (bannerSamllText == null) {
        break missingId;
      }

      id = R.id.banner_text;
      TextView bannerText = ViewBindings.findChildViewById(rootView, id);
      if (bannerText == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_address1;
      AddressEditView edtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress1 == null) {
        break missingId;
      }

      id = R.id.edt_address2;
      AddressEditView edtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress2 == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AddressEditView edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edt_firstName;
      AddressEditView edtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edtFirstName == null) {
        break missingId;
      }

      // edt_inmateNumber is an AddressEditView like the name and address fields, and it is
      // required, so bind fails if the layout leaves it out.
      id = R.id.edt_inmateNumber;
      AddressEditView edtInmateNumber = ViewBindings.findChildViewById(rootView, id);
      if (edtInmateNumber == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AddressEditView edtLastName = ViewBindings.findChildViewById(rootView, id);
      if (edtLastName == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      LinearLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_rule;
      LinearLayout llRule = ViewBindings.findChildViewById(rootView, id);
      if (llRule == null) {
        break missingId;
      }

      // recycleView is the id as spelled in the layout, and the field takes the same name.
      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.spinner_state;
      StateSpinner spinnerState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerState == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView here, not looked up, so a root of any other type
      // throws ClassCastException after all seventeen lookups have passed.
      return new FragmentInmateAddressBinding((NestedScrollView) rootView, autoEdtZipCode,
          bannerSamllText, bannerText, btnContinue, btnSave, edtAddress1, edtAddress2, edtCity,
          edtFirstName, edtInmateNumber, edtLastName, layoutBanner, llContent, llRule, recycleView,
          spinnerState, tvNotice);
    }
    // getResourceName turns the failed id into a package:type/entry name; a missing ll_rule, for
    // example, is reported by a name ending in id/ll_rule.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a part-filled binding keeps each public field non-null for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
