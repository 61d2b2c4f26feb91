/*
 * Spinner of city names that tracks the selected name through its own item-selected listener.
 * setCityList must be given a non-empty list before getData returns a city; the first entry is the
 * value until the user picks another. Error and normal styling do nothing here.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.jallator.shippingaddress.R;

import java.util.List;

public class CitySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    private CityAdapter cityAdapter;
    private String city;

    public CitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
    }

    public void setCityList(List<String> cityList) {
        // get(0) throws IndexOutOfBoundsException on an empty list, so callers pass at least one
        // city.
        city = cityList.get(0);
        cityAdapter = new CityAdapter(getContext(), R.layout.item_state_text, cityList);
        setAdapter(cityAdapter);
    }

    @Override
    public String getData() {
        return city;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the chosen name for getData.
        city = cityAdapter.getItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class CityAdapter extends ArrayAdapter<String> {

        public CityAdapter(@NonNull Context context, int resource, @NonNull List<String> data) {
            super(context, resource, data);
        }
    }
}
