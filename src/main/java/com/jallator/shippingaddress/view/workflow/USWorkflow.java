/*
 * Routes US address actions through SmartStreet validation before anything is saved or handed out.
 * smartStreetAddress calls the repository and turns the result flags into one of three outcomes: a
 * prison dialog, another workflow action, or a save through the base saveAddressToServerAndDB.
 * When the view-model tag needs prison verification, postAddressToOutside runs verifyPrisonAddress
 * instead of notifying directly. All state lives in the view model set on the base class, and each
 * validation call is bracketed by showLoading and hideLoading.
 */
package com.jallator.shippingaddress.view.workflow;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;

public class USWorkflow extends Workflow {
    @Override
    public int getWorkflowGraph() {
        return R.xml.navigation_us;
    }

    @Override
    public void goNextWithWorkflow(WorkflowAction action) {

        // These three actions go through validation first, unlike the base class, where
        // EditPage_SaveAddress saves directly.
        switch (action) {
            case InmatePage_Next:
            case EditPage_SaveAddress:
            case VerifyPage_SaveAddress:
                smartStreetAddress();
                break;

            case SmartStreetVerify_InmateAddress:
                viewModel.setFragment(R.id.goToInmate_clearTop);
                break;

            case SmartStreetVerify_NeedSelect:
                viewModel.setFragment(R.id.goToSmartStreet_clearTop);
                break;

            case SmartStreetVerify_NeedEdit:
                viewModel.setFragment(R.id.nav_verify_address);
                break;

            case SmartStreetPage_Edit:
                viewModel.setFragment(R.id.goToEdit_clearTop);
                break;

            // Saves the view-model address as it stands, without validating again.
            case SmartStreetPage_Save:
                saveAddressToServerAndDB(viewModel.getAddressValue());
                break;

            // Only this action passes isFromClickBack as true; postAddressToOutside passes false.
            case StartPage_ClickBackVerifyPrisonAddress:
                verifyPrisonAddress(true);
                break;


            // Actions not listed here, such as the manager and review page ones, fall back to the
            // base routing.
            default:
                super.goNextWithWorkflow(action);
                break;
        }
    }


    public void smartStreetAddress() {

        viewModel.showLoading();
        // The analytics request event is logged before the call, and one of the received events is
        // logged in each callback.
        AmplitudeEventHelper.addressScreenSubmissionRequested();
        ShippingAddressRepository.getInstance().smartStreetAddressValidate(viewModel.getAddressValue(), new SmartStreetData.SmartStreetListener() {
            @Override
            public void onVerifySuccess(ShippingAddress address, boolean isPrison, boolean isInmatePass, boolean updateAddress, boolean needVerify) {
                viewModel.hideLoading();
                AmplitudeEventHelper.addressScreenSubmissionReceivedSuccess();

                // Order matters: the prison rule with its callback wins over needVerify, then the
                // inmate check, then a corrected address for the user to confirm (updateAddress),
                // then saving. The validated address replaces the view-model address before it is
                // saved.
                if (isPrison && ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel.tag) &&
                        ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.tag).skipInmateAndCorrectionalFacilityRules()) {
                    viewModel.showPrisonDialog();
                }
                else if (needVerify) {
                    goNextWithWorkflow(WorkflowAction.SmartStreetVerify_NeedEdit);
                } else if (isPrison && !isInmatePass) {
                    goNextWithWorkflow(WorkflowAction.SmartStreetVerify_InmateAddress);
                } else if (updateAddress) {
                    goNextWithWorkflow(WorkflowAction.SmartStreetVerify_NeedSelect);
                } else {
                    // The validated address is stored in the view model first.
                    // saveAddressToServerAndDB's referral branch posts the view-model address, so
                    // that branch also hands out this one.
                    viewModel.setAddress(address);
                    saveAddressToServerAndDB(address);
                }
            }

            @Override
            public void onVerifyFailure(String errMsg) {
                AmplitudeEventHelper.addressScreenSubmissionReceivedFailure();
                viewModel.hideLoading();
                // A validation failure with the network available still saves the unvalidated
                // view-model address. Only when offline is the error shown as a toast and nothing
                // saved.
                if (NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                    viewModel.setAddress(viewModel.getAddressValue());
                    saveAddressToServerAndDB(viewModel.getAddressValue());
                } else {
                    viewModel.showToast(errMsg);
                }
            }
        });
    }

    private void verifyPrisonAddress(boolean isFromClickBack) {
        ShippingAddress address = viewModel.getAddressValue();
        // A locally flagged prison address is rejected without a validation call.
        if (address.isPrisonAddress) {
            // Correctional facility addresses aren't allowed
            viewModel.showPrisonDialog();
        } else {
            viewModel.showLoading();
            ShippingAddressRepository.getInstance().smartStreetAddressValidate(address, new SmartStreetData.SmartStreetListener() {
                @Override
                public void onVerifySuccess(ShippingAddress address, boolean isPrison, boolean isInmatePass, boolean updateAddress, boolean needVerify) {
                    viewModel.hideLoading();
                    // Only the isPrison flag of the result is used here; the inmate, update and
                    // verify flags are ignored.
                    if (isPrison) {
                        viewModel.showPrisonDialog();
                    } else {
                        viewModel.prisonAddressPass(isFromClickBack);
                    }
                }

                @Override
                public void onVerifyFailure(String errMsg) {
                    viewModel.hideLoading();
                    // With the network available, a validation failure counts as a pass. Offline,
                    // the loading is hidden and nothing else happens.
                    if (NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                        viewModel.prisonAddressPass(isFromClickBack);
                    }
                }
            });
        }
    }


    @Override
    public void postAddressToOutside(ShippingAddress address) {

        // When the tag requires prison verification, the view-model address is checked instead of
        // the passed one, and the base notification is skipped. The outcome goes to
        // prisonAddressPass or the prison dialog.
        if (ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel.tag)) {
            verifyPrisonAddress(false);

        } else {
            super.postAddressToOutside(address);
        }
    }
}
