/*
 * Turns an alarm broadcast into a local notification built from its alarm_title and alarm_message
 * extras. needSendLocalNotification drops alarms arriving within TIME_LIMIT of the last shown
 * notification. The notification is posted only while PurpleRainApp.isBackgroundForNotification is
 * true, and the post time is then saved through trackLastPopupTime. Any exception on the way shows
 * a short toast instead.
 */
package com.zalrolix.wrenda.mode;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.PersistData;

public class WDLocalBroadCastReceiver extends BroadcastReceiver {

    /**
     * Fixed ID, so each new notification replaces the previous one.
     */
    public static int LOCALNOTIFYID = 123456;
    /**
     * Fixed request code; with FLAG_UPDATE_CURRENT every alarm reuses one PendingIntent and
     * refreshes its extras.
     */
    public static int LOCALBROADCASTREQUESTCODE = 192838;
    /**
     * 20,160,000 ms is 5 hours 36 minutes; not final, since needSendLocalNotification sets it to
     * 180,000 ms (3 minutes) on the stage server for the rest of the process.
     */
    public static long TIME_LIMIT = 20160000;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = null;
        try {
            // With no extras, getExtras returns null and the next line throws, ending in the toast
            // branch.
            data = intent.getExtras();
            String message = data.getString("alarm_message");
            String title = data.getString("alarm_title");
            if (!needSendLocalNotification()) {
                Log.d("localNotification", "onReceive--->return, over 14 days!");
                return;
            }
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message).setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

            notifyBuilder.setColor(context.getResources().getColor(R.color.bg_notificaton));
            notifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            // When the flag is false nothing is shown and no time is recorded, so the next alarm
            // is checked again.
            if (PurpleRainApp.isBackgroundForNotification == true) {

                Intent resultIntent = new Intent(context, BaseStartActivity.getWorkingStartActivity());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLaunchedByNotification", true);
                bundle.putString("push_uri", "wrendaapp://open?jump=my_books|inprogress");
                bundle.putBoolean("check_myproject_tabstatus", true);

                resultIntent.putExtras(bundle);
                // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK replaces the
                // existing task.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent;

                pendingIntent = PendingIntent.getActivity(context, LOCALBROADCASTREQUESTCODE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notifyBuilder.setContentIntent(pendingIntent);
                notifyBuilder.setAutoCancel(true);
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(LOCALNOTIFYID, notifyBuilder.build());

                Log.d("localNotification", "onReceive--->send!");
                // Recorded only after notify, so the throttle counts from the last notification
                // actually shown.
                trackLastPopupTime();
            }
        } catch (Exception e) {
            SafeToast.makeText(context,
                    "There was an error somewhere, but we still received an alarm",
                    Toast.LENGTH_SHORT).show();

            e.printStackTrace();

        }
    }

    public static boolean needSendLocalNotification() {

        if (Preference.serverKind() == SERVER_KIND.STAGE) {
            TIME_LIMIT = 180000;
        }

        long lastShowTime = getLastPopupTime();
        // The first clause means lastShowTime >= 0. Example: never shown gives 0, so now minus 0
        // exceeds the limit and it returns true; shown one hour ago gives a gap of 3,600,000 ms,
        // under 20,160,000, so false.
        return (lastShowTime > 0 || lastShowTime == 0) && System.currentTimeMillis() - lastShowTime > TIME_LIMIT;
    }

    public static void trackLastPopupTime() {

        // Wall-clock time, so changing the device clock changes the measured gap.
        PersistData.instance().putLong("time_lastpopup", System.currentTimeMillis());
    }

    public static long getLastPopupTime() {
        // Returns 0 when no time has been recorded.
        return PersistData.instance().getLong("time_lastpopup", 0);
    }

}
