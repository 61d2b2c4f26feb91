/*
 * An abstract base fragment that runs the address form's submit checks in a fixed order: visible
 * field validation, blocked postcodes, an optional asynchronous UK postcode lookup, then a
 * server-side name check for some locales. It shares a ViewModel scoped to the activity, so
 * loading and dialog calls reach the host activity. checkContent shows the loading indicator
 * before the asynchronous steps. Each chain ends in one of the protected hooks, such as
 * onContentPass or onPostcodeInvalid, whose base versions hide it again. Subclasses override those
 * hooks to act on the outcome.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.wrenda.tools.ADAKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAddressFragment extends BaseFragment {

    protected ShippingAddressViewModel viewModel;

    //data
    protected Workflow workflow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Scoping to the activity lets every address fragment in the same activity share one
        // ViewModel instance.
        viewModel = new ViewModelProvider(getActivity()).get(ShippingAddressViewModel.class);
        workflow = ShippingAddressConfiguration.getWorkflow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_right_text, menu);

        // The accessible description is only set when the inflated menu holds exactly one item,
        // and only on API 26 and up, where MenuItem.setContentDescription exists.
        int countMenu = menu.size();
        if (countMenu == 1) {
            MenuItem item = menu.getItem(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.setContentDescription(ADAKt.addButtonForContentDescription(item.getTitle().toString()));
            }
        }
    }

    /*
    *   Check content valid, then check postcode and address name (FirstName, LastName)
    * */
    protected void checkContent(ViewGroup contentView, final ShippingAddress address) {
        // Field errors and blocked postcodes stop the flow before loading starts, so those exits
        // need no hideLoading.
        if (hasErrorInput(contentView)) {
            showContentIncompleteDialog();
            return;
        }

        ZipCodeAutoCompleteTextView zipCodeAutoCompleteTextView = contentView.findViewById(R.id.autoEdt_zipCode);
        if (zipCodeAutoCompleteTextView != null && zipCodeAutoCompleteTextView.isBlockZips()) {
            zipCodeAutoCompleteTextView.showError();
            showZipCodeLimitDialog();
            return;
        }

        viewModel.showLoading();

        // The remote postcode lookup only runs for the UK with the lookup flag enabled; every
        // other case goes straight to the name check.
        if (Localize.isUK() && LimitData.isCraftyClickEnable()) {
            //check if zipCode valid
            checkPostcodeInvalid(address);
        } else {
            //check name
            checkNameInvalid(address);
        }
    }

    protected boolean hasErrorInput(ViewGroup contentView) {
        boolean bContainAllInfo = true;
        // Hidden and gone children are skipped, and nested groups are searched recursively. The
        // loop does not stop at the first failure, so every invalid field gets showError in one
        // pass.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                if (view instanceof AddressView) {
                    AddressView addressView = (AddressView) view;
                    if (!addressView.isContentOK()) {
                        addressView.showError();
                        bContainAllInfo = false;
                    }
                } else if ((view instanceof ViewGroup)) {
                    if (hasErrorInput((ViewGroup) view))
                        bContainAllInfo = false;
                }
            }
        }

        return !bContainAllInfo;
    }

    /*
    *   Check postcode, then address name
    * */
    protected void checkPostcodeInvalid(final ShippingAddress address) {
        // The lookup runs on an IO thread, and its result is handled on the main thread, where the
        // hooks and dialogs run.
        Observable.just(address.zipCode)
                .map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String zipCode) {
                        //valid postcode
                        return ShippingAddressRepository.getInstance().getCraftyClicks(address.zipCode);
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        // Only an explicit error response rejects the postcode; any other response
                        // continues to the name check.
                        if (ShippingAddressRepository.getInstance().isErrorCraftyClicksZipCode(obj)) {
                            onPostcodeInvalid();
                        } else {
                            //valid name
                            checkNameInvalid(address);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lookup failures, including a null result, which RxJava 3's map turns
                        // into an error, do not block submission and proceed to the name check.
                        checkNameInvalid(address);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    protected void checkNameInvalid(ShippingAddress address) {
        // The remote name check only runs for US, UK and Irish locales; other locales pass
        // directly.
        if (Localize.isUS() || Localize.isUK() || Localize.isIE()) {
            //valid name
            ShippingAddressRepository.getInstance().checkName(address, "first_name", "last_name", new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject model) {
                    // The check fails open: a null body, result false, no badwords object or a
                    // request failure all count as a pass.
                    if (model == null) onContentPass();
                    else {
                        boolean isValid = model.optBoolean("result", false);
                        if (isValid) {
                            boolean nameValid = true;
                            JSONObject badwords = model.optJSONObject("badwords");
                            if (badwords != null) {
                                JSONArray firstNameArray = badwords.optJSONArray("first_name");
                                JSONArray lastNameArray = badwords.optJSONArray("last_name");
                                // Both names are checked before deciding, so one response can flag
                                // both. For example, badwords {"first_name":["x"],"last_name":[]}
                                // calls onFirstNameInvalid only, then shows the invalid-name
                                // dialog.
                                if (firstNameArray != null && firstNameArray.length() > 0) {
                                    nameValid = false;
                                    onFirstNameInvalid();
                                }
                                if (lastNameArray != null && lastNameArray.length() > 0) {
                                    nameValid = false;
                                    onLastNameInvalid();
                                }

                                if (nameValid) onContentPass();
                                else showNameInvalidDialog();
                            } else {
                                onContentPass();
                            }
                        } else {
                            onContentPass();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    onContentPass();
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            onContentPass();
        }
    }

    /**
     * The base versions only hide the loading indicator; subclasses override them to mark the
     * field, and must keep hiding the indicator.
     */
    protected void onFirstNameInvalid() {
        viewModel.hideLoading();
    }

    protected void onLastNameInvalid() {
        viewModel.hideLoading();
    }

    protected void onPostcodeInvalid() {
        viewModel.hideLoading();

        showUKPostcodeInvalidDialog();
    }

    protected void onContentPass() {
        //hide loading
        viewModel.hideLoading();
    }

    private void showContentIncompleteDialog() {
        viewModel.showDialog(getStringByActivity(R.string.TXT_INCOMPLETE_ADDRESS), getStringByActivity(R.string.TXT_ADDRESS_INVALID));
    }

    private void showZipCodeLimitDialog() {
        viewModel.showDialog(getStringByActivity(R.string.DLG_TITLE_COUNTRY_ONLY), getStringByActivity(R.string.DLG_TEXT_COUNTRY_ONLY));
    }

    private void showNameInvalidDialog() {
        viewModel.showDialog(getStringByActivity(R.string.TXT_INVALID_NAME), getStringByActivity(R.string.TXT_ADDRESS_INVALID));
    }

    private void showUKPostcodeInvalidDialog() {
        viewModel.showDialog(getStringByActivity(R.string.TXT_CRAFTY_INVALID_POSTCODE), getStringByActivity(R.string.TXT_CRAFTY_INVALID_POSTCODE_MESSAGE));
    }

    private String getStringByActivity(int stringId) {
        String string = "";

        // Prefers the activity. Without it, the fragment is used only while it still has a
        // context (a removed fragment has none yet is not "detached"); otherwise dialogs get an
        // empty string.
        if (getActivity() != null) string = getActivity().getString(stringId);
        else if (getContext() != null) string = getString(stringId);

        return string;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard whenever the fragment stops.
        DeviceUtil.hideSoftKeyboard(getActivity());
    }

    public void refresh() {
    }

    @Override
    protected void release() {
    }
}
