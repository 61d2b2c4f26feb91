/*
 * Base for region workflows that turn WorkflowAction values into navigation, server saves and
 * deletes, or notifying the caller of the chosen address. Subclasses supply the navigation graph
 * and may override routing. They all share the view model passed to setViewModel, which must be
 * set before any action is routed. A server save reloads the saved address by id and passes it to
 * postAddressToOutside. That method reports the address to ShippingAddressStatusHelper under the
 * view-model tag.
 */
package com.jallator.shippingaddress.view.workflow;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

import org.json.JSONObject;

public abstract class Workflow {
    /**
     * Every method dereferences this field without a null check.
     */
    protected ShippingAddressViewModel viewModel;

    public abstract int getWorkflowGraph();

    public void setViewModel(ShippingAddressViewModel viewModel) {
        this.viewModel = viewModel;
    }


    /**
     * Actions are grouped by the page that raises them. The base class routes only some of them;
     * the rest do nothing unless a subclass handles them.
     */
    public enum WorkflowAction {
        // Address page

        ReviewPage_ChangeAddress,
        ReviewPage_ShipToAddress,

        ManagerPage_NewAddress,
        ManagerPage_ShipToAddress,
        ManagerPage_EditAddress,
        EditPage_SaveAddress,


        // Verify address
        InmatePage_Next,
        SmartStreetPage_Save,
        SmartStreetPage_Edit,


        // US
        SmartStreetVerify_InmateAddress,
        SmartStreetVerify_NeedSelect,
        SmartStreetVerify_NeedEdit,
        VerifyPage_SaveAddress,
        StartPage_ClickBackVerifyPrisonAddress,

    }

    public void goNextWithWorkflow(WorkflowAction action) {
        // There is no default branch, so unlisted actions are silently ignored here.
        switch (action) {
            case ReviewPage_ChangeAddress:
                viewModel.setFragment(R.id.nav_manage_address);
                break;

            case ManagerPage_NewAddress:
                viewModel.setFragment(R.id.nav_add_address);
                break;

            case ManagerPage_EditAddress:
                viewModel.setFragment(R.id.nav_edit_address);
                break;

            // Start page "Ship to this address"
            // Manager page select address
            case ReviewPage_ShipToAddress:
            case ManagerPage_ShipToAddress:
                postAddressToOutside(viewModel.getAddressValue());
                break;


            // Edit page Save button
            case EditPage_SaveAddress:
                saveAddressToServerAndDB(viewModel.getAddressValue());
                break;
        }
    }

    public void saveAddressToServerAndDB(final ShippingAddress address) {
        // Only a referredFromId of 0 or -1 goes to the server save. Any other value, for example 3
        // from the know-from spinner, takes the else branch. That branch stores the referral
        // through the repository and KnowFromData, then posts the view-model address rather than
        // the parameter.
        if (address.referredFromId == 0 || address.referredFromId == -1) {
            viewModel.showLoading();

            ShippingAddressRepository.getInstance().saveAddressToServiceAndDB(address, new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String errMsg) {
                    viewModel.showDialog("", errMsg);
                }

                @Override
                public void onSuccess(JSONObject model) {
                    // A missing or false "result" key counts as failure. The dialog then shows the
                    // server's title and message, which are empty strings when absent.
                    if (model.optBoolean("result")) {
                        viewModel.updateAddress(address.id);

                        ShippingAddressStatusHelper.setLastEditAddress(null);

                        // The address is reloaded by id after updateAddress, so the posted copy is
                        // the one the repository now holds; the last-edit marker is cleared first.
                        ShippingAddress address1 = ShippingAddressRepository.getInstance().findAddressById(address.id);
                        viewModel.setAddress(address1);
                        postAddressToOutside(address1);
                    } else {
                        viewModel.showDialog(model.optString("title"), model.optString("message"));
                    }
                }

                @Override
                public void onFinish() {
                    // Hides the loading shown before the request.
                    viewModel.hideLoading();
                }

            });
        } else {
            ShippingAddressRepository.getInstance().saveReferredFrom(address);
            KnowFromData.saveUserFirstAddress(address);

            postAddressToOutside(viewModel.getAddressValue());
        }
    }

    public void delAddressFromServerAndDB(ShippingAddress address) {
        viewModel.showLoading();
        ShippingAddressRepository.getInstance().delAddressFromServiceAndDB(address, new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(String errMsg) {
                viewModel.showDialog("", errMsg);
            }

            // A successful delete does nothing here beyond the loading being hidden in onFinish.
            @Override
            public void onSuccess(JSONObject model) {
            }

            @Override
            public void onFinish() {
                viewModel.hideLoading();
            }
        });
    }

    public void postAddressToOutside(ShippingAddress address) {
        // The action id is set to 2 before the helper is told about the address, and the analytics
        // event is logged last.
        viewModel.setActionId(2);
        ShippingAddressStatusHelper.onAddressGot(viewModel.tag, address);
        AmplitudeEventHelper.addressScreenShipToThisAddressButtonTapped();
    }

    /**
     * Reports a cancelled selection under the same tag that onAddressGot uses.
     */
    public void postNoAddressSelect(ShippingAddress address) {
        ShippingAddressStatusHelper.onCancelAddressSelect(viewModel.tag, address);
    }
}
