/*
 * Shows one address for the user to confirm, with a button to ship to it and one to change it.
 * Each onResume reads the address from the shared view model, falling back to the manager's
 * default, then fills the name and street views and wires both buttons. The buttons and the next
 * menu item all route through workflow.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.databinding.FragmentReviewAddressBinding;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

public class ReviewAddressFragment extends BaseAddressFragment implements View.OnClickListener {

    private FragmentReviewAddressBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentReviewAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding so the destroyed view hierarchy is not held after onDestroyView.
        binding = null;
    }


    /**
     * A null address leaves the views unfilled and the buttons without listeners, so neither
     * button navigates.
     */
    public void setData(ShippingAddress address) {
        if (address == null) {
            return;
        }
        binding.tvName.setText(address.firstName + " " + address.lastName);
        binding.tvStreet.setText(address.toAddressString());
        binding.btnShip.setOnClickListener(this);
        binding.btnChange.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so returning from the change or edit pages shows the latest
        // chosen address.
        ShippingAddress address = viewModel.getAddressValue();
        if (address == null) {
            address = ShippingAddressManager.getInstance().getDefaultAddress(ShippingAddressConfiguration.getUserEmail());
        }
        setData(address);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            AmplitudeEventHelper.addressScreenNextButtonTapped();
            // Logs the analytics event, then reuses the ship button's click path; if setData
            // returned early, the button has no listener and nothing happens.
            binding.btnShip.performClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the current binding's views.
        if (v == binding.btnShip) {
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.ReviewPage_ShipToAddress);
        } else if (v == binding.btnChange) {
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.ReviewPage_ChangeAddress);
        }

    }

}
