/*
 * A lazily created singleton holding one upsell deadline and a java.util.Timer. The first
 * startTimer sets the deadline, 4 minutes ahead on the stage server and 18 otherwise. From that
 * deadline, a task runs every 30 seconds, setting timeIsArrived and sending the
 * ACTION_TIMER_COMPLETED local broadcast. Receivers register through the static helpers, and
 * cancelTimer stops the task and clears the deadline so the next start begins fresh.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.info.Preference;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UpsellTimerHelper {
	private static final String TAG = UpsellTimerHelper.class.getSimpleName();

	private Timer timer = new Timer();

	private long _timeOutTimeStamp = 0;
	private boolean timeIsArrived = false;
	public boolean isTimeIsArrived() {
		return timeIsArrived;
	}

	private static UpsellTimerHelper m_Instance;

	private UpsellTimerHelper() {

	}

	public static UpsellTimerHelper getInstance() {
		if (m_Instance == null)
			m_Instance = new UpsellTimerHelper();

		return m_Instance;
	}

	public void startTimer() {

		// While the deadline is nonzero, a restart reuses it rather than extending it; only
		// cancelTimer sets it back to zero.
		if (_timeOutTimeStamp == 0) {
			if (Preference.serverKind() == SERVER_KIND.STAGE) {
				_timeOutTimeStamp = System.currentTimeMillis() + 1000 * 60 * 4;
			} else {
				_timeOutTimeStamp = System.currentTimeMillis() + 1000 * 60 * 18;
			}
			timeIsArrived = false;
		}
		Log.d(TAG, "startTimer--->time = " + _timeOutTimeStamp);
		// The old timer is canceled and replaced, because a canceled Timer cannot accept new
		// tasks.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (timer == null) {
			timer = new Timer();
		}
		// A deadline already in the past moves the first run to 3 seconds from now; for example, a
		// restart 5 minutes late fires at now plus 3 s, then every 30 s.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.d(TAG, "onComplete");
				// This runs on the Timer's own thread, not the main thread.
				timeIsArrived = true;
				Intent intent = new Intent();
				intent.setAction(ACTION_TIMER_COMPLETED);
				LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
			}
		}, _timeOutTimeStamp < System.currentTimeMillis() ? new Date(System.currentTimeMillis() + 3 * 1000) : new Date(_timeOutTimeStamp),
				1000 * 30
		);
	}

	public void cancelTimer() {

		Log.d(TAG, "cancelTimer");
		// The state is reset only when a timer exists, so a second cancel changes nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			timeIsArrived = false;
			_timeOutTimeStamp = 0;
		}
	}

	public final static String ACTION_TIMER_COMPLETED = "ACTION_TIMER_COMPLETED";

	public static void registerTimerReceiver(final Context context, final BroadcastReceiver timerReceiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(timerReceiver, new IntentFilter(ACTION_TIMER_COMPLETED));
	}

	public static void unregisterTimerReceiver(final Context context, final BroadcastReceiver timerReceiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(timerReceiver);
	}
}
