/*
 * A stepper that shows one entry of a string list in a label, between increase and decrease
 * buttons. setupDisplay supplies the list, the starting index and the callback. Every step keeps
 * the index within the list, shows the entry and passes the index and string to the callback.
 * Tapping the label repeats the last button direction, and holding it also steps once from a Timer
 * task posted to the UI thread. The timer is cancelled when the view is detached.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.wrenda.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Instructions:
//  To make this kind of slider work, need to:
//  1.Add "implements IWDSliderControlCallback" to top
//  2.call setupDisplay
//  3.implement WDSliderControlUpdated callback
public class WDSliderControl extends LinearLayout {
	private LayoutInflater m_inflater;
	private ArrayList<String> m_displayArray;
	private TextView txtSlots;
	/**
	 * Index into m_displayArray.
	 */
	private int m_curposition = 0;
	private IWDSliderControlCallback m_listener;
	private Timer m_timer;
	private TimerTask m_timertask;
	/**
	 * Direction of the last button press, true for increase; taps and holds on the label reuse it,
	 * and it starts as increase.
	 */
	private boolean blastOperation = true;
	private Context m_context;
	
	public interface IWDSliderControlCallback {
		/**
		 * The return value is not read by this class.
		 */
		public boolean WDSliderControlUpdated(int curPos, String curString);
	}
	
	public WDSliderControl(Context context) {
		super(context);
		this.m_context = context;
		CreateCustomSliderControl();
	}

	public WDSliderControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.m_context = context;
		CreateCustomSliderControl();
	}

	public WDSliderControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.m_context = context;
		CreateCustomSliderControl();
	}
	/**
	 * The label stays as inflated until this runs, because the _refreshUI call during construction
	 * finds no list yet.
	 */
	public void setupDisplay(ArrayList<String> displayArray, int position, IWDSliderControlCallback listener){
		m_displayArray = displayArray;
		m_curposition = position;
		m_listener = listener;
		
		_refreshUI();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling on detach stops a pending hold step from posting to a view that is gone.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
			m_timertask = null;
		}
	}
	
	private View CreateCustomSliderControl() {
		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout control = (LinearLayout) m_inflater.inflate(
				R.layout.custom_slider_control, this, true);
		if (control != null ) {
			ImageButton btnIncrease = (ImageButton) control.findViewById(R.id.increase);
			if (btnIncrease != null )
				btnIncrease.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Perform action on click
						v.setEnabled(false);
						blastOperation = true;
						_stepSlotsCount(blastOperation);
						v.setEnabled(true);
					}
				});
			ImageButton btnDecrease = (ImageButton) control.findViewById(R.id.decrease);
			if (btnDecrease != null )
				btnDecrease.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						blastOperation = false;
						_stepSlotsCount(blastOperation);
						v.setEnabled(true);
					}
				});

			txtSlots = (TextView) control.findViewById(R.id.layout_slot_number);
			if (txtSlots != null) {
				_refreshUI();
				txtSlots.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						_stepSlotsCount(blastOperation);
						v.setEnabled(true);
					}
				});
				
				// Holding the number down steps once more after a second
				txtSlots.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							try {
								// One Timer is reused; any pending task is cancelled first so that
								// at most one delayed step is queued.
								if (m_timer == null)
									m_timer = new Timer();
								
								if (m_timertask != null) {
									m_timertask.cancel();
									m_timertask = null;
								}
								m_timertask = new TimerTask() {
									@Override
									public void run() {
										// Views may only be touched on the UI thread
										post(new Runnable() {
											@Override
											public void run() {
												_stepSlotsCount(blastOperation);
											}
										});
									}
								};
								// Fires once after 1000 ms and does not repeat.
								m_timer.schedule(m_timertask, 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							try {
								// Releasing within one second cancels the delayed step.
								if (m_timertask != null)
									m_timertask.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Returning false lets the label's click listener run as well.
						return false;
					}});
			}
		}
		return control;
	}
	
	/**
	 * The index is clamped rather than wrapped. With three entries at index 2, an increase leaves
	 * it at 2, yet the text is still set and the callback still fires with the unchanged entry. A
	 * null list allows no increase, but a decrease can still lower the index.
	 */
	private void _stepSlotsCount(boolean blastOperation) {
		if (blastOperation) {
			// plus 1 to the slot:
			if (m_displayArray != null) {
				if (m_curposition < (m_displayArray.size() - 1))
				{
					m_curposition++;
				}
			}
		} else {
			if (m_curposition > 0) {
				m_curposition--;
			}
		}
		// Sets the text and calls the callback only when the list is set and the index is inside
		// it.
		if (m_curposition > -1) {
			if (m_displayArray != null && m_curposition < m_displayArray.size()) {
				txtSlots.setText(m_displayArray.get(m_curposition));
			if (m_listener!=null) {
				m_listener.WDSliderControlUpdated(m_curposition, m_displayArray.get(m_curposition));
				}
			}
		}
	}
	
	/**
	 * Does nothing if the list is null or the index is outside it; txtSlots must already be bound.
	 */
	private void _refreshUI() {
		if (m_displayArray != null) {
			if (m_curposition >=0 && m_curposition < m_displayArray.size()) {
				txtSlots.setText(m_displayArray.get(m_curposition));
				// Hidden when there is only a single choice
				if (m_displayArray.size() == 1) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
