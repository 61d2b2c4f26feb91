/*
 * A street field whose dropdown suggests full addresses fetched from ShippingAddressRepository as
 * the user types. Enabling autocomplete installs the adapter with a threshold of one character,
 * plus focus and click listeners that reset the text to itself. The adapter's filter runs the
 * lookup and publishResults swaps the shared data list. getCount, getItem and getView all read
 * that list, and getAutoCompleteList exposes it so callers can match a picked row to its full
 * entry.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import java.util.List;

public class SmartStreetAutoCompleteTextView extends AddressAutoCompleteTextView {

    /**
     * Shared by the view and its adapter; null until the first non-empty result and after a
     * non-blank query finds nothing.
     */
    private List<AutoCompleteAddress> data;

    public SmartStreetAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoCompleteEnable(boolean isEnable) {
        if (!isEnable) {
            // Disabling only removes the adapter; the focus and click listeners set while enabled
            // stay attached.
            autoCompleteTextView.setAdapter(null);
        } else {
            // Filtering starts from the first typed character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(new SmartStreetAddressAdapter(getContext(), R.layout.item_address_dropdown));
            autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    Editable text = autoCompleteTextView.getText();
                    // Setting the text to itself runs the view's text change handling again, which
                    // can re-filter and bring suggestions back; the selection call keeps the
                    // cursor at the end.
                    autoCompleteTextView.setText(text);
                    autoCompleteTextView.setSelection(text.length());
                }
            });
            autoCompleteTextView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Editable text = autoCompleteTextView.getText();
                    // Same re-run as on focus change, so tapping a field that already has focus
                    // also refreshes the suggestions.
                    autoCompleteTextView.setText(text);
                    autoCompleteTextView.setSelection(text.length());
                }
            });
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public List<AutoCompleteAddress> getAutoCompleteList() {
        return data;
    }

    private class SmartStreetAddressAdapter extends ArrayAdapter implements Filterable {

        public SmartStreetAddressAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Returns only street_line, so picking a row inserts just the street into the field even
         * though the row shows the full address.
         */
        public Object getItem(int index) {
            return data.get(index).street_line;
        }

        public int getCount() {
            // Zero while data is null keeps getItem and getView from being called on an empty
            // dropdown.
            return data == null ? 0 : data.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.getContext());
                convertView = inflater.inflate(R.layout.item_address_dropdown, parent, false);
            }

            View divider = convertView.findViewById(R.id.contact_autocomplete_dropdown_divider);
            // The first row hides its divider so separators fall only between rows.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            TextView textView = convertView.findViewById(R.id.TextView_address_autocomplete_dropdown);
            textView.setText(getDisplayAddress(data.get(position)));

            return convertView;
        }

        private String getDisplayAddress(AutoCompleteAddress address) {
            // Example: street "1 Main St", empty secondary, city "Springfield", state "IL", zip
            // "62701" gives "1 Main St, Springfield, IL, 62701"; with secondary "Apt 2" it gives
            // "1 Main St Apt 2, Springfield, IL, 62701".
            return address.street_line + (TextUtils.isEmpty(address.secondary) ? "" : " " + address.secondary) + ", " + address.city + ", " + address.state + ", " + address.zipcode;
        }

        public Filter getFilter() {
            // A fresh filter is returned on each call; it keeps no state of its own.
            return new ListFilter();
        }

        public class ListFilter extends Filter {
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A blank or whitespace-only constraint returns empty results without calling the
                // repository.
                if (!TextUtils.isEmpty(constraint) && constraint.toString().trim().length() > 0) {
                    // Runs of tabs, newlines and carriage returns each become one space; ordinary
                    // spaces are left as they are, e.g. "12\n\nMain" becomes "12 Main".
                    String nonWhiteSpaceStr = constraint.toString().replaceAll("[\\t\\n\\r]+", " ");
                    // performFiltering runs on the Filter's worker thread, so a blocking lookup
                    // here does not stall the UI.
                    List<AutoCompleteAddress> autoCompleteAddressList = ShippingAddressRepository.getInstance().getSmartStreetAutoCompleteAddress(nonWhiteSpaceStr);
                    // A null or empty list leaves count at zero, which publishResults treats as no
                    // match.
                    if (autoCompleteAddressList != null && autoCompleteAddressList.size() > 0) {
                        filterResults.values = autoCompleteAddressList;
                        filterResults.count = autoCompleteAddressList.size();
                    }
                }

                return filterResults;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // data changes only here, on the UI thread, so getCount and getView never see it
                // change under them. A count of zero invalidates the adapter so the dropdown closes
                // instead of showing stale rows.
                if (results.count > 0) {
                    data = (List<AutoCompleteAddress>) results.values;
                    SmartStreetAddressAdapter.this.notifyDataSetChanged();
                } else {
                    // The list is cleared only for a non-blank query; a blank constraint keeps the
                    // previous suggestions in data, though the adapter is still invalidated.
                    if (!TextUtils.isEmpty(constraint) && constraint.toString().trim().length() > 0) {
                        data = null;
                    }
                    SmartStreetAddressAdapter.this.notifyDataSetInvalidated();
                }

            }
        }
    }
}
