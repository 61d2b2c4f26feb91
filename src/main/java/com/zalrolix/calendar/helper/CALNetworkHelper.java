/*
 * Checks connectivity through the application context. When offline, it shows the shared
 * network-error dialog on the given context and returns false; otherwise it returns true.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

public class CALNetworkHelper {


    public static boolean checkNetworkAvailableAndAlert(Context context) {

        boolean network_connection = CommonUtils.isNetworkAvailable(AppInfo.getApplication());
        if (!network_connection) {
            CALAlertDialogHelper.sharedController().showNetworkErrorDialog(context);
            return false;
        }
        return true;
    }
}
