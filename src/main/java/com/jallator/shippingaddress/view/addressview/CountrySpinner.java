/*
 * Spinner of countries taken from the shared repository list at construction, showing each entry's
 * display name and reporting its id. With exactly one country the spinner is greyed and disabled
 * and no selection listener is attached, so OnCountrySelectedListener never fires; with more, each
 * selection passes its CountryEntry to that listener. setData selects a country by id, and getData
 * returns the id at the selected position.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import java.util.List;

public class CountrySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    private CountryAdapter countryAdapter;
    /**
     * Runs before the constructor body, so the adapter built there sees this list; the adapter and
     * this class read the same list.
     */
    private List<CountryEntry> countryEntryList = ShippingAddressRepository.getInstance().getCountryList();

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryAdapter = new CountryAdapter(context, R.layout.item_state_text, countryEntryList);
        setAdapter(countryAdapter);
        // A null list also takes the else branch and gets a listener, with the adapter reporting
        // no rows.
        if (countryEntryList != null && countryEntryList.size() == 1) {
            setBackgroundColor(getResources().getColor(R.color.edit_background_text_color));
            setEnabled(false);
        } else {
            setOnItemSelectedListener(this);
        }
    }

    public void setData(String countryId) {
        // Compares ids case-insensitively and stops at the first match; an unknown id leaves the
        // selection as it was.
        for (int i = 0; i < countryEntryList.size(); i++) {
            if (countryEntryList.get(i).id.equalsIgnoreCase(countryId)) {
                setSelection(i);
                break;
            }
        }
    }

    @Override
    public String getData() {
        // Looks up the entry at the selected position in the same list the adapter shows, so
        // positions line up.
        return countryEntryList.get(getSelectedItemPosition()).id;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showNormal() {

    }

    private OnCountrySelectedListener countrySelectedListener;

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.countrySelectedListener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // No call is made until a listener is registered.
        if (countrySelectedListener != null)
            countrySelectedListener.onCountrySelected(countryEntryList.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class CountryAdapter extends ArrayAdapter<CountryEntry> {

        public CountryAdapter(@NonNull Context context, int resource, @NonNull List<CountryEntry> data) {
            super(context, resource, data);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // Count comes from the list itself, 0 when the repository returned null.
            return countryEntryList == null ? 0 : countryEntryList.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // super builds the row from item_state_text, and its text is then replaced with the
            // entry's display name.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            CountryEntry entry = countryEntryList.get(position);
            textView.setText(entry.displayName);
            return textView;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Positions past the end return the recycled view unchanged instead of reading past
            // the list.
            if (position >= getCount()) {
                return convertView;
            }
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            CountryEntry entry = countryEntryList.get(position);
            textView.setText(entry.displayName);
            return textView;
        }
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryEntry entry);
    }

}
