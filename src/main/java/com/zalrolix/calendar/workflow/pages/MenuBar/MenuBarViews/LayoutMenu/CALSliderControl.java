/*
 * Lets the user step through a list of display strings, such as the slot counts CALLayoutView
 * parses, and reports each step to a callback. The increase and decrease buttons move the position
 * within the list's bounds. A tap on the number repeats the last direction, and holding it for a
 * second schedules one extra step through a Timer whose task posts back to the UI thread.
 * setupDisplay supplies the list, start index and callback, and the control hides itself when the
 * list has a single entry.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.calendar.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CALSliderControl extends LinearLayout {
    private Context m_context;
    private LayoutInflater m_inflater;

    /**
     * Direction of the last button press, true for increase; tapping or holding the number repeats
     * it. Starts as increase.
     */
    private boolean blastOperation = true;
    private TextView txtSlots;
    /**
     * Created on the first press of the number and then reused; cancelled and dropped when the
     * view leaves the window.
     */
    private Timer m_timer;
    private TimerTask m_timertask;
    private IWDSliderControlCallback m_listener;
    private ArrayList<String> m_displayArray;
    /**
     * Index into m_displayArray of the value shown.
     */
    private int m_curposition = 0;

    public CALSliderControl(Context context) {
        super(context);

        m_context = context;

        CreateCustomSliderControl();
    }

    public CALSliderControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_context = context;

        CreateCustomSliderControl();
    }

    public CALSliderControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_context = context;

        CreateCustomSliderControl();
    }

    /**
     * Shows the value at curposition; an index outside the list leaves both the text and the
     * visibility unchanged.
     */
    public void setupDisplay(ArrayList<String> arraylist, int curposition, IWDSliderControlCallback btnhandler) {
        m_displayArray = arraylist;
        m_curposition = curposition;
        m_listener = btnhandler;
        _refreshUI();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A Timer runs its own thread, so it is cancelled here to stop a step still pending after
        // detach.
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
            m_timertask = null;
        }
    }

    /**
     * Inflates the slider and wires up its buttons and slot number text.
     */
    private View CreateCustomSliderControl() {
        LinearLayout v = null;
        m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        v = (LinearLayout) m_inflater.inflate(R.layout.cal_custom_slider_control, this, true);
        if (v != null) {
            ImageButton increaseButton = (ImageButton) v.findViewById(R.id.increase);
            if (increaseButton != null) {
                increaseButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);

                        // The direction is stored so that taps on the number repeat it.
                        blastOperation = true;
                        _stepSlotsCount(blastOperation);
                        v.setEnabled(true);
                    }
                });
            }

            ImageButton decreaseButton = (ImageButton) v.findViewById(R.id.decrease);
            if (decreaseButton != null) {
                decreaseButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);

                        blastOperation = false;

                        _stepSlotsCount(blastOperation);
                        v.setEnabled(true);
                    }
                });
            }

            txtSlots = (TextView) v.findViewById(R.id.layout_slot_number);

            if (txtSlots != null) {
                // Runs before setupDisplay has supplied a list, so at this point it changes
                // nothing.
                _refreshUI();

                txtSlots.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);
                        _stepSlotsCount(blastOperation);
                        v.setEnabled(true);
                    }
                });

                txtSlots.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            try {
                                // A press on the number schedules a single step after 1000 ms, not
                                // a repeating one. Any older pending task is cancelled first so
                                // only one waits.
                                if (m_timer == null) {
                                    m_timer = new Timer();
                                }

                                if (m_timertask != null) {
                                    m_timertask.cancel();
                                    m_timertask = null;
                                }

                                m_timertask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        // views may only be touched on the UI thread
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                _stepSlotsCount(blastOperation);
                                            }
                                        });
                                    }
                                };

                                m_timer.schedule(m_timertask, 1000);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                // Releasing within the second cancels the pending step; once the
                                // step has run, cancel has no effect.
                                if (m_timertask != null) {
                                    m_timertask.cancel();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning false lets the click listener also receive the touch.
                        return false;
                    }
                });
            }
        }

        return v;
    }

    /**
     * Moves one place within [0, size-1] without wrapping. Example: with ["1","2","3"] at index 2,
     * increase stays at 2 but still shows "3" and calls the listener again; decrease at index 0
     * likewise stays at 0. With no list, nothing is shown or reported.
     */
    private void _stepSlotsCount(boolean blastOperation) {
        if (blastOperation) {
            if (m_displayArray != null) {
                if (m_curposition < m_displayArray.size() - 1) {
                    m_curposition++;
                }
            }
        }
        else {
            if (m_curposition > 0) {
                m_curposition--;
            }
        }

        if (m_curposition > -1) {
            if (m_displayArray != null && m_curposition < m_displayArray.size()) {
                txtSlots.setText(m_displayArray.get(m_curposition));
                if (m_listener != null) {
                    m_listener.WDSliderControlUpdated(m_curposition, m_displayArray.get(m_curposition));
                }
            }
        }
    }

    /**
     * Hides the whole control when the list has one entry, since there is nothing to step to.
     */
    private void _refreshUI() {
        if (m_displayArray != null && m_curposition >= 0 && m_curposition < m_displayArray.size()) {
            txtSlots.setText(m_displayArray.get(m_curposition));
            if (m_displayArray.size() == 1) {
                setVisibility(View.GONE);
            }
            else {
                setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     *
     * IWDSliderControlCallback interface
     *
     */

    public interface IWDSliderControlCallback {
        /**
         * position is the new index and content its string; the layout view returns false, and
         * nothing here reads the result.
         */
        public boolean WDSliderControlUpdated(int position, String content);
    }
}
