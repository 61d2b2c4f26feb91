/*
 * Spinner for how the user heard of the service, filled from the repository only when KnowFromData
 * says the question is shown; otherwise no adapter or listener is set. An entry keyed "999" acts
 * as a placeholder: in the closed spinner it shows as a hint, red and bold while showError is set,
 * and in the drop-down its row is squeezed to one pixel. Selecting any other entry stores its key
 * through KnowFromData, and key "8" also opens ReferralOtherDialog. refreshVisibility decides
 * whether the spinner shows, and when it is hidden for a first address it takes the stored
 * referral as its value.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.entity.KnownFrom;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import java.util.List;

public class KnowFromSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    private KnowFromAdapter knowFromAdapter;
    /**
     * Value returned by getData; null until a selection or refreshVisibility sets it.
     */
    private String knowFromKey;
    /**
     * Read by the adapter's getView; only showError and showNormal change it, each followed by a
     * redraw.
     */
    private boolean showError = false;
    private List<KnownFrom> knownFromList;

    public KnowFromSpinner(final Context context, AttributeSet attrs) {
        super(context, attrs);
        if (KnowFromData.showKnowFromUs()) {
            knownFromList = ShippingAddressRepository.getInstance().getKnowFromList();
            knowFromAdapter = new KnowFromAdapter(getContext(), R.layout.item_state_text, knownFromList);
            setAdapter(knowFromAdapter);
            setOnItemSelectedListener(this);
        }
    }

    public void refreshVisibility(boolean isFirstAddress) {
        // Visible only for a first address with the question turned on; a first address with it
        // off takes the previously saved referral, and later addresses leave knowFromKey as it is.
        if (KnowFromData.showKnowFromUs() && isFirstAddress) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            if (isFirstAddress) {
                knowFromKey = KnowFromData.getReferral();
            }
        }
    }

    public boolean isContentOK() {
        KnownFrom knownFrom = (KnownFrom) getSelectedItem();
        // Fails when nothing is selected, and also when the placeholder is the selected entry, on
        // top of the base check.
        if (knownFrom == null) {
            return false;
        }
        return super.isContentOK() && !"999".equals(knownFrom.key);
    }

    @Override
    public String getData() {
        return knowFromKey;
    }

    @Override
    public void showNormal() {
        showError = false;
        // notifyDataSetChanged makes getView run again so the hint styling follows the flag.
        knowFromAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        showError = true;
        knowFromAdapter.notifyDataSetChanged();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Set before the check, so choosing the placeholder makes knowFromKey "999" without saving
        // it as the referral.
        knowFromKey = knownFromList.get(position).key;
        if (!"999".equals(knowFromKey)) {
            KnowFromData.saveReferral(knowFromKey);
            if ("8".equals(knowFromKey)) {
                ReferralOtherDialog dialog = new ReferralOtherDialog();
                // The context must be an AppCompatActivity, or the cast throws ClassCastException;
                // the dismiss listener is attached after show.
                dialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "ReferralOtherDialog");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the dialog leaves no "other" text, an entry keyed "999" goes to the
                        // front unless one is already there. Setting the adapter again resets the
                        // selection to position 0.
                        if (TextUtils.isEmpty(KnowFromData.getReferralOther())) {
                            String defaultStr = AppInfo.getApplication().getString(R.string.shippingaddress_how_find_us);
                            if (knownFromList.isEmpty() || !"999".equals(knownFromList.get(0).key)) {
                                knownFromList.add(0, new KnownFrom("999", defaultStr));
                            }
                            setAdapter(knowFromAdapter);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class KnowFromAdapter extends ArrayAdapter<KnownFrom> {

        public KnowFromAdapter(@NonNull Context context, int resource, @NonNull List<KnownFrom> data) {
            super(context, resource, data);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // Count comes from the list itself, so entries the dismiss handler inserts are
            // counted.
            return knownFromList == null ? 0 : knownFromList.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);

            // Only position 0 is treated as the placeholder here, which is where the dismiss
            // handler inserts it.
            if(position == 0 && "999".equals(knownFromList.get(0).key)){
                // Empty text lets the hint show in place of a value.
                textView.setText("");
                textView.setHint(knownFromList.get(0).displayName);
                if(showError){
                    // Red bold hint only while showError is set; otherwise the hint keeps the
                    // view's own hint color.
                    textView.setHintTextColor(textView.getResources().getColor(R.color.colorRed));
                    textView.setHint(Html.fromHtml("<b>" + textView.getHint() + "</b>"));
                }
            } else {
                textView.setText(knownFromList.get(position).displayName);
            }

            return textView;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (position >= getCount()) {
                return convertView;
            }

            // The placeholder row keeps its position in the list but gets a height of 1 pixel, so
            // it is not visibly offered as a choice.
            if ("999".equals(knownFromList.get(position).key)) {
                View tv = super.getDropDownView(position, convertView, parent);
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                params.height = 1;
                tv.setLayoutParams(params);
                return tv;
            }

            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            // Height is set explicitly because a recycled row may still carry the 1-pixel height
            // given to the placeholder; 50 dp is converted to pixels for the screen density.
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.height = CommonUtils.dipToPixels(AppInfo.getApplication(), 50.0F);
            textView.setLayoutParams(params);
            KnownFrom knownFrom = knownFromList.get(position);
            textView.setText(knownFrom.displayName);
            return textView;
        }
    }

}
