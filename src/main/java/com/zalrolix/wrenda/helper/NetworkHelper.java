/*
 * Checks connectivity through CommonUtils using the app instance; when offline it shows the shared
 * network-error dialog on context and returns false, and otherwise it returns true.
 */
package com.zalrolix.wrenda.helper;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;

public class NetworkHelper {

  public static boolean checkNetworkAvailableAndAlert(Context context) {
    if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
      AlertDialogHelper.sharedController().showNetworkErrorDialog(context);
      return false;
    }
    return true;
  }

}
