/*
 * A postcode field that reformats input per country as the user types, validates it and checks it
 * against regex block lists. For the UK, when the CraftyClicks lookup is enabled, it can also
 * offer delivery-point suggestions in a dropdown. afterTextChanged rewrites the text through
 * ZipCodeFormatter. The inner adapter's filter runs the lookup off the UI thread and stores the
 * parsed result in the shared data field, which getCraftyData, getCount and getView all read.
 * Lookup failures reach an optional listener, posted to the main thread. onFinishInflate picks the
 * input type and whether the dropdown is on from the current locale settings.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.jallator.shippingaddress.addressutil.ZipCodeFormatter;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ZipCodeAutoCompleteTextView extends AddressAutoCompleteTextView {

    //data
    private String countryCode;
    /**
     * Regex patterns that block a postcode; when null, getBlockZips uses LimitData's list instead.
     */
    private ArrayList<String> blockZips;
    /**
     * Latest lookup result, written by publishResults on the UI thread and read by the adapter and
     * getCraftyData; null when the last filter run produced no values.
     */
    private Crafty data;
    private InvalidPostcodeListener listener;

    public ZipCodeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing false only removes the adapter; focus and click listeners set by an earlier true
     * call stay attached.
     */
    public void setAutoCompleteEnable(boolean enable) {
        if(!enable){
            autoCompleteTextView.setAdapter(null);
        } else {
            autoCompleteTextView.setAdapter(new CraftyDataAutoCompleteAdapter(getContext(), R.layout.item_address_dropdown));

            // Writing the current text back to the field re-runs text-change handling, then the
            // cursor goes to the end so typing continues after the existing text.
            autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Editable edit = autoCompleteTextView.getText();//get Editable
                    autoCompleteTextView.setText(edit);
                    autoCompleteTextView.setSelection(edit.length());//move cursor to end
                }
            });

            autoCompleteTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Editable edit = autoCompleteTextView.getText();
                    autoCompleteTextView.setText(edit);
                    autoCompleteTextView.setSelection(edit.length());
                }
            });
        }
    }

    public Crafty getCraftyData()
    {
        return data;
    }

    public void setCountryCode(String code) { this.countryCode = code; }

    public void setBlockZips(ArrayList<String> limitZips) { this.blockZips = limitZips; }

    @Override
    public void setHint(CharSequence hint) {
        super.setHint(hint);
        if(hint != null && autoCompleteTextView != null) {
            autoCompleteTextView.setHint(hint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        // The watcher is detached while the text is rewritten, because setText would otherwise
        // re-enter afterTextChanged and recurse.
        autoCompleteTextView.removeTextChangedListener(this);

        // For Luxembourg, any text shorter than three characters is replaced by the fixed prefix.
        // For example, deleting "LU-1" back to "LU" turns it into "LU-" with the cursor after the
        // dash.
        if("lu".equals(countryCode) && s.length() < 3)
        {
            autoCompleteTextView.setText("LU-");
            autoCompleteTextView.setSelection(3);
        }
        else {

            ZipCodeFormatter formatter = new ZipCodeFormatter();
            String srcString = s.toString();
            String country = countryCode != null ? countryCode : Localize.getCountryCode();
            String formatterString = formatter.format(srcString, country);

            // Only a changed string is written back, so a formatter that leaves the text as it is
            // causes no extra setText or cursor jump.
            if (!formatterString.equals(s.toString())) {
                autoCompleteTextView.setText(formatterString);
                autoCompleteTextView.setSelection(formatterString.length());
            }
        }

        autoCompleteTextView.addTextChangedListener(this);
    }

    @Override
    public boolean isContentOK() {
        String zipCode = getData();
        ZipCodeFormatter formatter = new ZipCodeFormatter();
        String country = countryCode != null ? countryCode :Localize.getCountryCode();
        boolean isLengthValid = formatter.checkLength(zipCode, country);
        boolean isValidZipCode = formatter.checkValid(zipCode, country);
        // The field passes only if the base check, the country length rule and the country
        // validity rule all hold.
        return super.isContentOK() && isLengthValid && isValidZipCode;
    }

    public boolean isBlockZips() {
        String zipCode = getData();

        ArrayList<String> blockZips = getBlockZips();
        if(blockZips != null && blockZips.size() > 0) {
            for (String zip : blockZips) {
                // Empty entries are skipped. Each other entry is compiled as a regex and must
                // match the whole postcode, so "AB1.*" blocks "AB12" but not "XAB12".
                if (!TextUtils.isEmpty(zip)) {
                    Pattern pattern = Pattern.compile(zip);
                    if (pattern.matcher(zipCode).matches())
                        return true;
                }
            }
        }

        return false;
    }

    private ArrayList<String> getBlockZips()
    {
        return blockZips != null ? blockZips : LimitData.getBlockZips();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // UK, Irish and Dutch postcodes contain letters, so those locales get a text keyboard with
        // forced capitals; every other locale gets a numeric keyboard.
        if(Localize.isUK() || Localize.isIE() || Localize.isNL()) setInputTypeText();
        else setInputTypeNumber();
        // The dropdown is only turned on when the locale is UK and the lookup flag is set.
        setAutoCompleteEnable(Localize.isUK() && LimitData.isCraftyClickEnable());
    }

    public void setInputTypeText() {
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        autoCompleteTextView.setFilters(new InputFilter[] { new InputFilter.AllCaps()});
    }

    public void setInputTypeNumber() {
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setInvalidPostcodeListener(InvalidPostcodeListener listener)
    {
        this.listener = listener;
    }

    private class CraftyDataAutoCompleteAdapter extends ArrayAdapter implements Filterable {

        private ListFilter listFilter = new ListFilter();

        public CraftyDataAutoCompleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public String getItem(int position)
        {
            // Every row maps to the same item, the looked-up postcode, so picking any suggestion
            // leaves that postcode in the field.
            return data.postcode;
        }

        @Override
        public int getCount()
        {
            // Row count comes from the lookup's delivery_point_count, and zero when no lookup
            // result is held.
            return data == null? 0 : data.delivery_point_count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View convertedView = convertView;

            // The tag holds the view itself, so a non-null tag marks a row inflated here; any
            // other recycled view is replaced.
            if (convertedView == null || convertedView.getTag() == null)
            {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertedView = layoutInflater.inflate(R.layout.item_address_dropdown, parent, false);

                convertedView.setTag(convertedView);
            }

            View divider = convertedView.findViewById(R.id.contact_autocomplete_dropdown_divider);
            // The first row hides its divider so the list has no line above its top entry.
            if (position == 0)
            {
                divider.setVisibility(View.GONE);
            }
            else
            {
                divider.setVisibility(View.VISIBLE);
            }

            TextView textView = convertedView.findViewById(R.id.TextView_address_autocomplete_dropdown);
            textView.setText(getDisplayAddress(data.delivery_points.get(position)));

            return convertedView;
        }

        private String getDisplayAddress(Crafty.DeliverPoint address){
            String add = "";

            if (!TextUtils.isEmpty(address.organisation_name))
            {
                add += address.organisation_name;
            }

            if (!TextUtils.isEmpty(address.department_name))
            {
                add += TextUtils.isEmpty(add)? "" : " ";
                add += address.department_name;
            }

            if (!TextUtils.isEmpty(address.line_1))
            {
                add += TextUtils.isEmpty(add)? "" : ", ";
                add += address.line_1;
            }

            if (!TextUtils.isEmpty(address.line_2))
            {
                add += TextUtils.isEmpty(add)? "" : ", ";
                add += address.line_2;
            }

            if (!TextUtils.isEmpty(data.town))
            {
                add += TextUtils.isEmpty(add)? "" : ", ";
                add += data.town;
            }

            return add;
        }

        @Override
        public Filter getFilter()
        {
            return listFilter;
        }

        public class ListFilter extends Filter
        {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint)
            {
                // Runs on the Filter's worker thread, so the blocking repository lookup is allowed
                // here. The UI is only touched through publishResults or the main-looper posts
                // below.
                FilterResults filterResults = new FilterResults();

                final String country = countryCode != null ? countryCode : Localize.getCountryCode();
                ZipCodeFormatter formatter = new ZipCodeFormatter();
                String zipCode = formatter.format(constraint.toString(), country);
                boolean isLengthValid = formatter.checkLength(zipCode, country);
                boolean isValidZipCode = formatter.checkValid(zipCode, country);

                // No lookup is made for empty text or for a postcode that fails the country length
                // or validity rules; the results then stay empty and data becomes null.
                if (!TextUtils.isEmpty(constraint) && isLengthValid && isValidZipCode)
                {
                    JSONObject obj = ShippingAddressRepository.getInstance().getCraftyClicks(zipCode);
                    if(ShippingAddressRepository.getInstance().hasCraftyClicksZipCode(obj))
                    {
                        String data = obj.optString("info");
                        Crafty crafty = GSONUtil.getGsonInstance().fromJson(data, Crafty.class);
                        // A result with no town or no delivery points is published as an empty
                        // Crafty with count 0, which clears the dropdown without nulling data.
                        if (crafty == null || TextUtils.isEmpty(crafty.town)){
                            filterResults.values = new Crafty();
                            return filterResults;
                        } else {
                            if (crafty.delivery_points.size() > 0){
                                filterResults.values = crafty;
                                filterResults.count = crafty.delivery_points.size();
                            } else {
                                filterResults.values = new Crafty();
                                return filterResults;
                            }
                        }
                    }
                    else if(ShippingAddressRepository.getInstance().isErrorCraftyClicksZipCode(obj))
                    {
                        if(listener != null)
                        {
                            // The listener is posted to the main looper because this code runs off
                            // the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onInvalidPostcode();
                                }
                            });
                        }
                    }
                    else {
                        if(listener != null)
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCraftyError();
                                }
                            });
                        }
                    }
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Runs on the UI thread. The count decides between refreshing the list and
                // invalidating it, which dismisses the dropdown.
                if(results.values != null) data = (Crafty) results.values;
                else data = null;

                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Called on the main thread: onInvalidPostcode when the lookup reports the postcode as
     * invalid, onCraftyError when the response is neither a match nor that error.
     */
    public interface InvalidPostcodeListener {
        public void onInvalidPostcode();
        public void onCraftyError();
    }
}
