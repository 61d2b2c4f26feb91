/*
 * A state picker backed by the repository's state list, with a hint entry at index 0 whose
 * shortName and displayName are both the localized "state" string. The adapter draws the hint as
 * hint text, red and bold while showError is set, and shows dropdown rows as "Name - ABBR".
 * onItemSelected, setData and performClick copy the chosen shortName into the state field, and
 * getData returns that field. isContentOK fails while the hint or nothing is selected. Opening the
 * list removes the hint, and setData(null) puts it back.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.entity.StateEntry;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import java.util.List;

public class StateSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    private boolean showError = false;
    private StateAdapter stateAdapter;
    private List<StateEntry> stateList;
    private String hintName;
    private String state;

    public StateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintName = context.getString(R.string.shippingaddress_state);
        stateList = ShippingAddressRepository.getInstance().getStateList();
        // The check keeps the hint from being inserted twice; a null or empty list gets no hint at
        // all.
        if (stateList != null && stateList.size() > 0 && !hintName.equals(stateList.get(0).shortName)) {
            stateList.add(0, new StateEntry(hintName, hintName, null));
        }

        // ArrayAdapter keeps the list it is given, so removing through the adapter also shortens
        // stateList, which getCount, getView and onItemSelected index.
        stateAdapter = new StateAdapter(getContext(), R.layout.item_state_text, stateList);
        setAdapter(stateAdapter);
        this.setOnItemSelectedListener(this);
    }

    public List<StateEntry> getStateList() {
        return stateList;
    }

    @Override
    public boolean isContentOK() {
        StateEntry item = (StateEntry) this.getSelectedItem();
        if (item == null) {
            return false;
        } else {
            // Both the base check and a non-hint selection are required.
            return super.isContentOK() && !hintName.equals(item.shortName);
        }
    }

    public void showNormal() {
        showError = false;
        // Redrawing makes getView reapply or clear the error styling on the hint row.
        stateAdapter.notifyDataSetChanged();
    }

    public void showError() {
        showError = true;
        stateAdapter.notifyDataSetChanged();
    }

    /**
     * null re-adds the hint and installs a new adapter, so the selection returns to the hint.
     * Otherwise shortName is matched ignoring case, e.g. "ca" selects "CA", but state stores the
     * argument as passed ("ca"). No match changes nothing.
     */
    public void setData(String stateName) {
        if (stateName == null) {
            if (stateList != null && stateList.size() > 0 && !hintName.equals(stateList.get(0).shortName)) {
                stateList.add(0, new StateEntry(hintName, hintName, null));
            }

            stateAdapter = new StateAdapter(getContext(), R.layout.item_state_text, stateList);
            setAdapter(stateAdapter);
        } else {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).shortName.toUpperCase().equals(stateName.toUpperCase())) {
                    setState(stateName);
                    setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * The hint entry is dropped as the list opens; the form keeps showing the entry it showed, or
     * Alabama in the hint's place, and state follows what it shows.
     */
    @Override
    public boolean performClick() {
        // Example: with the hint at 0 and entry 5 shown, removal shifts that entry to 4, which is
        // then selected; with the hint itself shown, max(-1, 0) selects index 0.
        if (stateList != null && stateList.size() > 0 && hintName.equals(stateList.get(0).shortName)) {
            int shown = getSelectedItemPosition();
            stateAdapter.remove(stateList.get(0));
            setSelection(Math.max(shown - 1, 0));
            setState(stateList.get(getSelectedItemPosition()).shortName);
        }
        return super.performClick();
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getData() {
        return state;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes stateList directly, which lines up with the adapter because both share
        // one list.
        setState(stateList.get(position).shortName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    class StateAdapter extends ArrayAdapter<StateEntry> {
        public StateAdapter(Context context, int textViewResourceId, List<StateEntry> objects) {
            super(context, textViewResourceId, objects);
            this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        /**
         * Counts stateList rather than the adapter's own copy of the size, keeping the two in step
         * after insertions made directly on the list.
         */
        public int getCount() {
            return stateList == null ? 0 : stateList.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            // The hint row clears its text so the hint shows; with showError the hint turns red
            // and is wrapped in bold through Html.fromHtml.
            if (position == 0 && hintName.equals(stateList.get(0).shortName)) {
                v.setText("");
                v.setHint(stateList.get(0).displayName);
                if (showError) {
                    v.setHintTextColor(v.getResources().getColor(R.color.colorRed));
                    v.setHint(Html.fromHtml("<b>" + v.getHint() + "</b>"));
                }
            } else {
                v.setText(stateList.get(position).displayName);
            }

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = view.findViewById(android.R.id.text1);
            // If the dropdown layout has no text1 view, the row is returned with the adapter's
            // default text.
            if (textView != null) {
                StateEntry stateEntry = stateList.get(position);
                textView.setText(stateEntry.displayName + " - " + stateEntry.shortName);
            }
            return view;
        }
    }
}
