/*
 * Drives in-app updates through the Play Core update API. checkoutUpdate asks whether an update
 * exists, reads the published version from the store page on an IO thread, and sends that version
 * to the app's server, whose upgrade_dialog value picks an immediate update, a flexible update or
 * none. One static AppUpdateManager and one install-state listener are shared by all calls. When a
 * flexible download finishes, a snackbar offers completeUpdate to install it. onUpdateStatusResult
 * must be fed the activity result so that a cancelled prompt is remembered per app version and
 * later flexible prompts for that version are skipped.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class AppUpdateHelper {
    public final static String TAG = "AppUpdateHelper";
    /**
     * Created when the class loads, so AppInfo.getApplication must already return the application
     * before any member of this class is first used.
     */
    private static AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(AppInfo.getApplication());
    /**
     * Request code passed to startUpdateFlowForResult; onUpdateStatusResult only reacts to results
     * that carry it.
     */
    public final static int MY_REQUEST_CODE = 100;

    /**
     * Runs on every install-state change; only the DOWNLOADED state triggers the restart prompt.
     */
    private static final InstallStateUpdatedListener installStateUpdatedListener
            = state -> {
        Log.i(TAG, "onStateUpdate   installState" + state.installStatus());

        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    };

    /**
     * Shows for 6000 ms on the content view of the last activity from BaseActivity. Any exception,
     * such as having no activity to attach to, is printed and the prompt is skipped.
     */
    public static void popupSnackbarForCompleteUpdate() {
        try {
            Snackbar snackbar =
                    Snackbar.make(
                            BaseActivity.getLastPossibleActivity().findViewById(android.R.id.content),
                            R.string.TXT_APP_UPDATE_SNACK_BAR_CONTENT,
                            6000);
            snackbar.setAction(R.string.TXT_APP_UPDATE_SNACK_BAR_ACTION, view -> completeUpdate());

            // Lets the message wrap to up to three lines, but only when the message view is a
            // TextView.
            View messageView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (messageView instanceof TextView) {
                TextView tv = (TextView) messageView;
                tv.setMaxLines(3);
            }

            snackbar.setActionTextColor(BaseActivity.getLastPossibleActivity().getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void completeUpdate(){
        Log.i(TAG, "completeUpdate");
        appUpdateManager.completeUpdate();
    }

    /**
     * Expected to be called from the activity's result callback. A RESULT_CANCELED for
     * MY_REQUEST_CODE stores a flag under the full app version plus "Ignore", and
     * getInfoFromService checks that flag before offering a flexible update for the same version
     * again.
     */
    public static void onUpdateStatusResult(int requestCode, int resultCode) {
        Log.i(TAG, "resultCode　" + resultCode);
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                PersistData.instance().putBoolean(AppInfo.getAppFullVersion()+"Ignore",true);
            }
        }
    }

    public static void checkoutUpdate(Activity activity){
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Registering here means a flexible download started later in this flow can reach the
        // DOWNLOADED prompt.
        appUpdateManager.registerListener(installStateUpdatedListener);

        // Covers an update whose download has already finished, prompting for the restart straight
        // away.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo-> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {//最后可更新
                popupSnackbarForCompleteUpdate();//如果是弹出是否重启
            }
        });

        appUpdateInfoTask.addOnCompleteListener(task->{
            if(task.isSuccessful()) {
                AppUpdateInfo result = task.getResult();
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // The store page is fetched on the IO scheduler and the result is handled on
                    // the main thread. If getPlayStoreAppVersion returns null, RxJava's map
                    // rejects it with a NullPointerException, the error handler logs it, and the
                    // server is not asked.
                    Observable.just(String.format("https://play.google.com/store/apps/details?id=%s", activity.getPackageName()))
                            .map((url) ->  getPlayStoreAppVersion(url))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(appVersion->{
                                Log.i(TAG, "appVersion　" + appVersion);
                                getInfoFromService(result, activity, appVersion);
                            },throwable -> {
                                Log.e("appUpdateInfoTask","getPlayStoreAppVersion failure");
                            });

                }
            }else{
                Log.e("appUpdateInfoTask","task failure");
            }
        });

    }

    /**
     * The server's answer decides the flow. An upgrade_dialog of 2 starts an immediate update, and
     * 1 starts a flexible update unless the version was marked ignored. Any other value, a missing
     * key or a failed request starts nothing.
     */
    private static void getInfoFromService(AppUpdateInfo result,Activity activity, String appVersion){
        ApiClient.request(ApiClient.getService(FPApiStores.class).getAppUpdateInfo(appVersion), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject d) {
                if (!d.isNull("upgrade_dialog")) {
                    int dType = d.optInt("upgrade_dialog");
                    Log.i(TAG, "upgrade_dialog　" + dType);
                    if (dType == 2) {//Now
                        startUpdate(result, activity, AppUpdateType.IMMEDIATE);
                    } else if (dType == 1) {//Later
                        if (PersistData.instance().getBoolean(AppInfo.getAppFullVersion()+"Ignore", false)) {
                            //ignore
                        } else {
                            startUpdate(result, activity, AppUpdateType.FLEXIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
            }



            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A SendIntentException is printed and no update flow starts; otherwise the outcome returns to
     * the activity under MY_REQUEST_CODE.
     */
    private static void startUpdate(AppUpdateInfo result, Activity activity, int updateType) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    // Pass the info returned by 'getAppUpdateInfo()'.
                    result,
                    updateType,
                    // The current activity making the update request.
                    activity,
                    // Include a request code to later monitor this update request.
                    MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the whole store page as one string with its line breaks removed, then narrows it
     * down in two regex passes. An I/O failure or a pass that finds nothing returns null.
     */
    private static String getPlayStoreAppVersion(String url) {
        StringBuilder urlData = new StringBuilder();
        try {
            URL fullUrl = new URL(url);
            URLConnection urlConnection = (URLConnection)FirebasePerfUrlConnection.instrument(fullUrl.openConnection());

            if (urlConnection == null) {
                return null;
            }

            urlConnection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    urlData.append(line);
                }
            }

            // The first pass takes group 1 of the first match after the Current Version label. The
            // second pass takes the text after htlgb"> up to </s from that fragment, and that text
            // is returned as the version string.
            String regex =  "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
            String result = getAppVersion(regex,urlData.toString());
            if (result == null) {
                return null;
            }else{
                regex = "htlgb\">([^<]*)</s";
                result = getAppVersion(regex,result);
            }

            return result;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns group 1 of the first match only, because the loop returns on its first pass. No
     * match or an invalid pattern gives null.
     */
    private static String getAppVersion(String regex,String context){
        try {
            Pattern pattern = Pattern.compile(regex);
            if (pattern == null) {
                return null;
            } else {
                Matcher matcher = pattern.matcher(context);//"<div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">3.0.0</span>"

                //使用Matcher的find（）方法，来查找HTML文件中是否有符合规则的字符序列
                while (matcher != null && matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
}
