/*
 * Closes the activity given to the constructor whenever a broadcast arrives, without looking at
 * the intent. When built with the no-argument constructor the activity is null, so onReceive does
 * nothing.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WDSelfServiceErrorBroadCastReceiver extends BroadcastReceiver {

    public static String ERROR_OCCURED = "com.zalrolix.wrenda.mode.WDSelfServiceBroadCastReceiver";
    private Activity activity;

    public WDSelfServiceErrorBroadCastReceiver() {
        super();
    }
    
    public WDSelfServiceErrorBroadCastReceiver(Activity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(this.activity != null){
            this.activity.finish();
        }

    }

}
