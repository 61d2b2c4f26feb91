/*
 * Collects an inmate's name, inmate number and facility address, then may show a checklist of
 * facility rules that must all be ticked before moving on. The address comes from the shared view
 * model and is redrawn on each of its updates; Save copies the fields back into it and lets the
 * base class check them. When the check passes, facility data with switch_setting 1 switches to
 * the rule step, and Continue there, or a direct pass otherwise, stores the inmate number, hands
 * the address to the view model and advances the workflow. A step counter ties back navigation to
 * these two stages.
 */
package com.jallator.shippingaddress.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.databinding.FragmentInmateAddressBinding;
import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InmateAddressFragment extends BaseAddressFragment implements View.OnClickListener, Observer<ShippingAddress> {

    private FragmentInmateAddressBinding binding;
    /**
     * Read once when the fragment is constructed; when null, the rule step is skipped and the
     * banner, title and checklist stay unset.
     */
    private final CorrectionalFacility correctionalFacilityData = InmateData.getCorrectionalFacilityData();
    private ShippingAddress address;
    /**
     * 1 while the form shows, 2 while the rules show; stays 0 if no facility data was found,
     * because showContent is then never called.
     */
    private int step;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu is shown; the Save and Continue buttons in the layout drive the flow.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The current value is taken first; LiveData also delivers it to the new observer, which
        // then fills the fields.
        address = viewModel.getAddressValue();
        viewModel.getAddress().observe(getViewLifecycleOwner(), this);
        binding = FragmentInmateAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.edtInmateNumber.setTypeface(null, Typeface.BOLD);
        binding.edtInmateNumber.showError();
        // Continue stays disabled until every checklist box is ticked; with an empty or missing
        // checklist it is never enabled.
        binding.btnContinue.setEnabled(false);
        binding.btnContinue.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // In the rule step, back returns to the form and a fresh adapter clears all ticks,
                // so the rules must be ticked again.
                if (step == 2) {
                    showContent(1);
                    binding.recycleView.setAdapter(new InmateAdapter(correctionalFacilityData.check_points));
                    binding.btnContinue.setEnabled(false);
                } else {
                    // Otherwise the callback disables itself before asking the activity to go
                    // back, so the dispatcher passes the event on instead of calling this handler
                    // again.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
        initializeUI();
    }

    @Override
    public void onChanged(ShippingAddress address) {
        // Replaces the held address with each new value, so Save and Continue write into whatever
        // the view model last sent.
        this.address = address;
        binding.edtFirstName.setText(address.firstName);
        binding.edtLastName.setText(address.lastName);
        binding.edtInmateNumber.setText(address.inmate);
        binding.edtAddress1.setText(address.address1);
        binding.edtAddress2.setText(address.address2);
        binding.edtCity.setText(address.city);
        binding.spinnerState.setData(address.state);
        binding.autoEdtZipCode.setText(address.zipCode);

    }

    @Override
    public void onClick(View v) {
        // Save reads and validates the form; Continue does not re-read the form and only adds the
        // inmate number to address.
        if(v == binding.btnSave){
            setAddressByUI(address);
            checkContent(binding.getRoot(), address);
        }else if(v == binding.btnContinue){
            address.inmate = binding.edtInmateNumber.getData();
            viewModel.setAddress(address);
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.InmatePage_Next);
        }
    }

    @Override
    protected void onFirstNameInvalid() {
        super.onFirstNameInvalid();
        // Invalid name fields are cleared and flagged in place, after the base class's own
        // handling.
        binding.edtFirstName.setText("");
        binding.edtFirstName.showError();
    }

    @Override
    protected void onLastNameInvalid() {
        super.onLastNameInvalid();
        binding.edtLastName.setText("");
        binding.edtLastName.showError();
    }


    @Override
    protected void onContentPass() {
        super.onContentPass();
        // With switch_setting 1 the rule checklist is shown and Continue finishes the step; any
        // other value, or no data, commits right away.
        if (correctionalFacilityData != null && correctionalFacilityData.switch_setting == 1) {
            showContent(2);
        } else {
            address.inmate = binding.edtInmateNumber.getData();
            viewModel.setAddress(address);
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.InmatePage_Next);
        }
    }

    /**
     * Copies every form field except the inmate number into the given address; the inmate number
     * is added separately on commit.
     */
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        address.address1 = binding.edtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.state = binding.spinnerState.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        address.city = binding.edtCity.getData();

    }

    private void initializeUI() {
        // The character filter runs first and AllCaps then upper-cases what remains.
        binding.edtInmateNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        binding.edtInmateNumber.setFilters(new InputFilter[]{new InmateInputFilter(), new InputFilter.AllCaps()});
        CorrectionalFacility correctionalFacility = InmateData.getCorrectionalFacilityData();
        // Without facility data the banner stays hidden and showContent is not called.
        if (correctionalFacility == null) {
            return;
        }
        //banner
        if (correctionalFacility.banner != null && !TextUtils.isEmpty(correctionalFacility.banner.content)) {
            binding.bannerText.setBackgroundColor(ColorUtil.colorWithHexString(correctionalFacility.banner.background_color));
            binding.bannerText.setTextColor(ColorUtil.colorWithHexString(correctionalFacility.banner.color));
            binding.bannerText.setText(correctionalFacility.banner.content);
            binding.bannerText.setVisibility(View.VISIBLE);
        }
        //facility name
        if (correctionalFacility.title != null) {
            binding.bannerSamllText.setText(correctionalFacility.title);
        }
        //check box
        binding.recycleView.setAdapter(new InmateAdapter(correctionalFacility.check_points));
        //content
        showContent(1);
    }

    private void showContent(int step) {
        this.step = step;
        // Only steps 1 and 2 change the views and title; any other value is just stored.
        if (step == 1) {
            binding.llContent.setVisibility(View.VISIBLE);
            binding.llRule.setVisibility(View.GONE);
            viewModel.setTitle(getString(R.string.title_update_fragment));
        } else if (step == 2) {
            binding.llContent.setVisibility(View.GONE);
            binding.llRule.setVisibility(View.VISIBLE);
            viewModel.setTitle(getString(R.string.title_inmate_fragment));
        }
    }

    /**
     * Keeps ASCII letters, digits, '-' and '#', dropping every other character from each
     * insertion. Example: pasting "ab 12!" inserts "ab12". Returning null accepts the text
     * unchanged.
     */
    public static class InmateInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern p = Pattern.compile("[^A-Za-z0-9-#]");
            Matcher m = p.matcher(source.subSequence(start, end).toString());
            if (m.find()) {
                return m.replaceAll("");
            } else {
                return null;
            }
        }
    }

    /**
     * Lists the facility's check points as checkboxes and tracks which ones are ticked.
     */
    public class InmateAdapter extends RecyclerView.Adapter<InmateAdapter.InmateHolder> implements CompoundButton.OnCheckedChangeListener {

        private List<String> checkPoints;
        /**
         * Tick state per row, keyed by the row position as a string; every key starts false, so
         * the button stays off until each row is ticked.
         */
        private HashMap<String, Boolean> checkingStatusMap = new HashMap<>();

        public InmateAdapter(List<String> checkPoints) {
            this.checkPoints = checkPoints;
            if (checkPoints != null) {
                for (int i = 0; i < checkPoints.size(); i++) {
                    checkingStatusMap.put(String.valueOf(i), false);
                }
            }
        }

        @Override
        public InmateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_correction_facility, parent, false);
            return new InmateHolder(view);
        }

        @Override
        public void onBindViewHolder(InmateHolder holder, int position) {
            holder.checkBox.setText(checkPoints.get(position));
            // The listener is removed before setChecked so rebinding a recycled row does not write
            // its old state into the map; the tag then records which row this box belongs to.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(Boolean.TRUE.equals(checkingStatusMap.get(String.valueOf(position))));
            holder.checkBox.setTag(String.valueOf(position));
            holder.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return null == checkPoints ? 0 : checkPoints.size();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object item = buttonView.getTag();
            if (item != null) {
                String index = (String) item;
                if (!TextUtils.isEmpty(index)) {
                    checkingStatusMap.put(index, isChecked);
                    // Continue is enabled only when every entry in the map is true. Example: with
                    // three points ticked true, false, true it stays off; ticking the middle one
                    // enables it.
                    boolean receive = true;
                    for (Boolean value : checkingStatusMap.values()) {
                        if (!value) {
                            receive = false;
                            break;
                        }
                    }
                    binding.btnContinue.setEnabled(receive);
                }
            }
        }

        public class InmateHolder extends RecyclerView.ViewHolder {

            public AppCompatCheckBox checkBox;

            public InmateHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkItem);
            }
        }
    }

}
