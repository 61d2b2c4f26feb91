/*
 * Activity that displays a notification message passed in the intent extras, as an AlertDialog
 * over its notification_alert layout. onCreate reads the extras and calls show, which builds the
 * dialog only when they hold a notification_info string. The title comes from
 * NOTIFICATION_ALERT_TITLE, or from a default string when that is empty or missing. Pressing OK
 * and cancelling the dialog both finish the activity with no transition animation.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

/**
 * 
 * A simple dialog to show the notification content
 *
 */

public class NotificationAlert extends FBYActivity {

	private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_alert);

        try {
        	// getExtras may return null; show checks for that, and any other exception is reported
        	// through MyLog rather than crashing onCreate.
        	mBundle = getIntent().getExtras();
	        show();
        } catch (Exception e) {
        	MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void show() {
    	try {
    		String msg;
            if ((null != mBundle) && mBundle.containsKey("notification_info"))
            {
                msg = mBundle.getString("notification_info");
                String title = mBundle.getString("NOTIFICATION_ALERT_TITLE", "");
                
                Log.i("NotificationAlert", "processNotification: " + msg);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationAlert.this); 
                // TextUtils.isEmpty covers both the empty default and an explicit null stored
                // under the key.
                if (TextUtils.isEmpty(title)) {
                	builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION); 
                } else {
                	builder.setTitle(title);
                }
                
                builder.setPositiveButton(R.string.TXT_OK,  new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						overridePendingTransition(0, 0);
					}});
                builder.setMessage(msg);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
						overridePendingTransition(0, 0);
						
					}
				});
                AlertDialog alert = builder.create();
                alert.show(); 
                
                // The flag is stored as soon as the dialog is shown, not when the user dismisses
                // it.
                PersistData.instance().putBoolean("hasShownNotificationDialog", true);
            }
        } catch (Exception e) {      
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {

    }


	@Override
	public boolean shouldBeLastPossibleActivity() {
		return false;
	}

}
