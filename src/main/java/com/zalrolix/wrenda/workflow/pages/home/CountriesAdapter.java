/*
 * Feeds CountryEntry items to a Spinner whose closed view is an EditText with a down arrow at its
 * right edge. Touch end or cancel on that view is reported to an optional listener. An entry with
 * id 999 in the last position acts as a placeholder: the closed view shows its name as a hint with
 * empty text. The entry is removed from the adapter the first time the dropdown asks for its row,
 * so it can no longer be chosen.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;

import java.util.List;

public class CountriesAdapter extends ArrayAdapter<CountryEntry> {

    /**
     * Loaded once in the constructor; its bounds are set there because setCompoundDrawables draws
     * with the drawable's own bounds.
     */
    private Drawable m_downIcon;

    public interface OnClickListener {
        void onTextClick(EditText v);
    }

    /**
     * Null until setListener is called; touches are then ignored.
     */
    protected OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    // Constructor
    public CountriesAdapter(Context context, int textViewResourceId, List<CountryEntry> list, Spinner spn) {
        super(context, textViewResourceId, list);

        // The platform dropdown row layout holds a TextView with id android.R.id.text1, which
        // getDropDownView fills.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_downIcon = PurpleRainApp.getLastInstance().getResources().getDrawable(R.drawable.arrow_down);
        m_downIcon.setBounds(0, 0, m_downIcon.getIntrinsicWidth(), m_downIcon.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast requires the textViewResourceId layout to produce an EditText; any other view
        // type throws ClassCastException.
        final EditText vwRet = (EditText)super.getView(position, convertView, parent);

        // A new listener is attached on every call and replaces the one a recycled view carried.
        vwRet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("test", "onTouch: " + event.getAction());
                int act = event.getAction();
                // 1 is MotionEvent.ACTION_UP and 3 is ACTION_CANCEL. Returning false lets the
                // touch continue to normal handling, so the spinner still reacts.
                if (act == 1 || act == 3) {
                    if (listener != null) {
                        listener.onTextClick(vwRet);
                    }
                }
                return false;
            }
        });
        // The id is parsed as an integer, and a non-numeric id throws NumberFormatException.
        // Example: for [US, CA, placeholder 999] the count is 3, so position 2 gets empty text and
        // the placeholder name as its hint.
        if (position == (getCount() - 1) && Integer.valueOf(getItem(getCount() - 1).id).intValue() == 999) {
            vwRet.setText("");
            vwRet.setHint(getItem(getCount() - 1).displayName);
        } else {
            vwRet.setText(getItem(position).displayName);
        }

        vwRet.setCompoundDrawables(null, null, m_downIcon, null);
        return vwRet;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Any id-999 entry is dropped from the adapter when its dropdown row is requested, so the
        // count shrinks by one and later closed views no longer see a placeholder at the end.
        if ( Integer.valueOf(getItem(position).id).intValue() == 999) {
            remove(getItem(position));
        }

        // After that removal, position can equal the new count. The recycled view, or an empty view
        // when there is none, is then returned.
        if (position >= getCount()) {
            if (convertView == null) {
                convertView = new View(getContext());
            }
            return convertView;
        }

        View view = super.getDropDownView(position, convertView, parent);
        // text1 can be absent in a custom dropdown layout; the row is then returned without its
        // name.
        TextView vwRet = (TextView) view.findViewById(android.R.id.text1);
        if (vwRet != null) {
            vwRet.setText(getItem(position).displayName);
        }
        return view;
    }

    @Override
    public CountryEntry getItem(int position) {
        return super.getItem(position);
    }
}
