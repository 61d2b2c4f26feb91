/*
 * Lists the user's saved shipping addresses and lets them select one, ship to it, edit it, delete
 * it or add a new one. On view creation the selection comes from the shared view model, or else
 * from the manager's default address for the configured user email. The repository's LiveData then
 * supplies the list; each emission refreshes the selection and installs a fresh adapter. The inner
 * adapter reads addressList and selectAddress from the fragment, writes the chosen address back to
 * the view model and hands navigation to workflow with one action per button. Deleting moves the
 * selection to another address first, then asks workflow to remove the old one from server and
 * database.
 */
package com.jallator.shippingaddress.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.databinding.FragmentManageAddressBinding;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.workflow.Workflow;

import java.util.List;

public class ManageAddressFragment extends BaseAddressFragment {

    private FragmentManageAddressBinding binding;
    /**
     * Latest list from the repository observer; it is null until the first emission, and
     * getItemCount reports 0 until then.
     */
    private List<ShippingAddress> addressList;
    /**
     * Row whose id matches this address is the one that shows its action buttons; clicks and
     * delAddress reassign it.
     */
    private ShippingAddress selectAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentManageAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An address already chosen earlier in the flow wins, so coming back to this page keeps
        // that choice highlighted.
        selectAddress = viewModel.getAddressValue();
        if (selectAddress == null)
            selectAddress = ShippingAddressManager.getInstance().getDefaultAddress(ShippingAddressConfiguration.getUserEmail());
        // The observer is bound to the view lifecycle, so it stops delivering once the view is
        // destroyed; every emission replaces both the list and the adapter.
        ShippingAddressRepository.getInstance().getAddressListFromDBAndObserver().observe(getViewLifecycleOwner(), new Observer<List<ShippingAddress>>() {
            @Override
            public void onChanged(List<ShippingAddress> addresses) {
                addressList = addresses;

                // A selection with an empty id is treated like no selection and is resolved again
                // from the default address.
                if (selectAddress == null || TextUtils.isEmpty(selectAddress.id)) {
                    selectAddress = ShippingAddressManager.getInstance().getDefaultAddress(ShippingAddressConfiguration.getUserEmail());
                }
                // With no default either, the first row becomes selected; an empty list leaves the
                // selection null.
                if (selectAddress == null && addresses.size() > 0) {
                    selectAddress = addresses.get(0);
                }
                // A new adapter is installed instead of notifying the old one; rows read
                // addressList and selectAddress only when they are bound.
                binding.recycleView.setAdapter(new ManageAddressAdapter());

            }
        });

        binding.btnAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workflow.goNextWithWorkflow(Workflow.WorkflowAction.ManagerPage_NewAddress);
            }
        });
    }


    /**
     * A single listener (the adapter itself) serves every row and button and dispatches on the
     * view id; the row and its ship and edit buttons carry their address as a tag.
     */
    class ManageAddressAdapter extends RecyclerView.Adapter<ManageAddressAdapter.ManageAddressHolder>
            implements View.OnClickListener {

        @NonNull
        @Override
        public ManageAddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_manage_address, parent, false);
            return new ManageAddressHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ManageAddressHolder holder, int position) {

            ShippingAddress address = addressList.get(position);
            holder.tvName.setText(address.firstName + " " + address.lastName);
            holder.tvStreet.setText(address.toAddressString());
            // Only the selected row shows ship, edit and delete. For example, with "a2" selected,
            // row "a1" shows none of the three.
            boolean selected = address.id.equals(selectAddress.id);
            if (selected) {
                holder.btnShip.setVisibility(View.VISIBLE);
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDel.setVisibility(View.VISIBLE);
            } else {
                holder.btnShip.setVisibility(View.GONE);
                holder.btnEdit.setVisibility(View.GONE);
                holder.btnDel.setVisibility(View.GONE);
            }
            // When only one address exists, delete stays hidden even on the selected row, so the
            // last address cannot be deleted from here.
            if (getItemCount() == 1) {
                holder.btnDel.setVisibility(View.GONE);
            }

            holder.btnCheck.setSelected(selected);
            // onClick reads these tags back. The delete button gets none because deletion acts on
            // selectAddress, which is the only row showing that button.
            holder.itemView.setTag(address);
            holder.btnEdit.setTag(address);
            holder.btnShip.setTag(address);

            holder.itemView.setOnClickListener(this);
            holder.btnShip.setOnClickListener(this);
            holder.btnEdit.setOnClickListener(this);
            holder.btnDel.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return addressList == null ? 0 : addressList.size();
        }

        @Override
        public void onClick(View v) {

            // Ship and edit both store the tagged address in the view model before navigating, so
            // the next page reads that address.
            if (v.getId() == R.id.btn_ship) {
                selectAddress = (ShippingAddress) v.getTag();
                viewModel.setAddress(selectAddress);
                workflow.goNextWithWorkflow(Workflow.WorkflowAction.ManagerPage_ShipToAddress);

            } else if (v.getId() == R.id.btn_edit) {
                selectAddress = (ShippingAddress) v.getTag();
                viewModel.setAddress(selectAddress);
                workflow.goNextWithWorkflow(Workflow.WorkflowAction.ManagerPage_EditAddress);
            } else if (v.getId() == R.id.btn_del) {
                // Deletion needs confirmation: Yes runs delAddress, No only dismisses the dialog.
                new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.TXT_DELETE_ADDRESS_CONFIRM_ADDRESS)
                        .setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delAddress();
                            }
                        })
                        .setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create().show();
            } else {
                // A tap on the row itself only moves the selection and rebinds every row, so the
                // buttons move to the newly selected row.
                selectAddress = (ShippingAddress) v.getTag();
                viewModel.setAddress(selectAddress);
                ManageAddressAdapter.this.notifyDataSetChanged();
            }
        }

        /**
         * Looks up the row's child views once per inflated row so binding can reuse them.
         */
        class ManageAddressHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvStreet;

            Button btnShip;
            Button btnEdit;
            Button btnDel;
            ImageView btnCheck;

            public ManageAddressHolder(@NonNull View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvStreet = (TextView) itemView.findViewById(R.id.tv_street);
                btnShip = (Button) itemView.findViewById(R.id.btn_ship);
                btnEdit = (Button) itemView.findViewById(R.id.btn_edit);
                btnDel = (Button) itemView.findViewById(R.id.btn_del);
                btnCheck = (ImageView) itemView.findViewById(R.id.btn_check);
            }
        }
    }

    /**
     * Deletes the selected address after moving the selection to the first other address in the
     * list, so the view model never keeps pointing at the removed entry.
     */
    private void delAddress() {
        ShippingAddress addressNeedDel = selectAddress;

        // Move the selection to another address before deleting the current one
        for (ShippingAddress address : addressList) {
            // The current address is skipped by comparing ids; the first other entry becomes the
            // selection and is pushed to the view model.
            if (selectAddress.id.equals(address.id)) {
                continue;
            }
            selectAddress = address;
            viewModel.setAddress(selectAddress);
            break;
        }
        // The captured reference is used here because selectAddress has already moved to another
        // address.
        workflow.delAddressFromServerAndDB(addressNeedDel);
    }
}
