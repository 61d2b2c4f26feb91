/*
 * Adapts a list of LanguageEntry items for a Spinner whose closed view is an EditText showing the
 * chosen language with a down-arrow drawable on its right. When a touch on that EditText ends or
 * is cancelled, it is reported to the listener set through setListener. An entry whose id is 999
 * shows as a hint with empty text in the closed view. It is removed from the list as soon as the
 * dropdown asks for its row, so it lasts only until the dropdown first opens.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;

import java.util.List;

/**
 * The Adapter for Language selection
 */
public class LanguagesAdapter extends ArrayAdapter<LanguageEntry> {
	/**
	 * Null until setListener is called; until then touches on the EditText are not reported.
	 */
	protected CountriesAdapter.OnClickListener listener;
	
	public static interface OnClickListener {
		public void onTextClick(EditText edittext);
	}
	public void setListener(CountriesAdapter.OnClickListener listener) {
		this.listener = listener;
	}
	private Drawable m_downIcon;
	
	public LanguagesAdapter(Context context, int resource, List<LanguageEntry> languages, Spinner spinner) {
		super(context, resource, languages);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		m_downIcon = PurpleRainApp.getLastInstance().getResources().getDrawable(R.drawable.arrow_down);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// intrinsic size; without them the arrow would have zero size.
		m_downIcon.setBounds(0, 0, m_downIcon.getIntrinsicWidth(), m_downIcon.getIntrinsicHeight());
	}
	
	public void updateLanguages(List<LanguageEntry> countries) {
		clear();
		addAll(countries);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast requires the item layout passed as resource to have an EditText as its root,
		// since ArrayAdapter returns that root view itself.
		final EditText editText = (EditText)super.getView(position, convertView, parent);
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("test", "onTouch: " + event.getAction());
				int action = event.getAction();
				// Returning false lets the EditText keep its normal touch handling; the listener
				// only observes the end of the gesture.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					if ( listener != null ){
						listener.onTextClick(editText);
					}
				}
				return false;
			}

		});
		// Only the last position gets the hint treatment; an entry with id 999 anywhere else shows
		// its name as ordinary text.
		if ( position == getCount()-1 && getItem(getCount()-1).id == 999) {
			editText.setText("");
			editText.setHint(getItem(getCount()-1).displayName);
		} else {
			editText.setText(getItem(position).displayName);			
		}
		editText.setCompoundDrawables(null, null,  m_downIcon, null);
        
        return editText;
    }

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		if ( getItem(position).id == 999) {
			// Example: four entries with the last at id 999; the dropdown asks for position 3, the
			// entry is removed and the count drops to 3, which the next check catches.
			remove(getItem(position));
		}
		
		// After that removal, position can equal the new count; the old view (or an empty row when
		// there is none) is returned rather than reading past the end.
		if (position >= getCount()) {
			// Error
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}
			return convertView;
		}

		View view = super.getDropDownView(position, convertView, parent);
		TextView text = (TextView)view.findViewById(android.R.id.text1);
		if (text != null) {
			text.setText(getItem(position).displayName);
		}

		return view;
	}
}
