/*
 * Collects Braintree device data into static state and lets checkout code wait for it.
 * requestDeviceDataAtLaunch gets a client through a BraintreePayHelper, and getDeviceDataCustom
 * then runs the DataCollector and stores its result as the correlation id. waitDeviceData polls on
 * the main looper until that result arrives or a timeout passes. getBrainTreeCorrelationId reports
 * the stored id or a marker string, depending on the flag set by setEnableCollectDeviceData, and
 * clearBrainTreeCorrelationId resets the state so the launch request can run again.
 */
package com.zalrolix.pay.braintreepayments;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.DataCollector;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;

public class BrainTreeDeviceDataUtil {
    public static final String TAG = "BrainTreeDeviceDataUtil";
    public static final String BRAIN_TREE_MERCHANT_ID = "604086";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static final long TIMEOUT = 10000L;
    /**
     * Written by the collector callback and read by the polling runnable; volatile makes that
     * write visible across threads.
     */
    private static volatile boolean dataHasReturn = false;
    /**
     * Lets requestDeviceDataAtLaunch start at most one collection until
     * clearBrainTreeCorrelationId resets it.
     */
    private static boolean dataHasRequestedAtLaunch = false;
    private static String brainTreeCorrelationId;

    private static boolean enableCollectDeviceData;

    public static void getDeviceDataCustom(BraintreeClient braintreeClient) {
        if (braintreeClient == null) {
            return;
        }
        // Reset before collecting so waitDeviceData waits for this run rather than an earlier
        // result.
        dataHasReturn = false;
        DataCollector dataCollector = new DataCollector(braintreeClient);
        dataCollector.collectDeviceData(AppInfo.getApplication(), (deviceData, error) -> {
            // Set even when error is non-null, and whatever deviceData came back is stored, so a
            // failed run still ends the wait.
            dataHasReturn = true;
            Log.i(TAG, "dataHasReturn ");
            setBrainTreeCorrelationId(deviceData);
        });
    }


    /**
     * Requests device data once, using the given activity or the last known one.
     * */
    public static void requestDeviceDataAtLaunch(AppCompatActivity activity) {
        if (activity == null) {
            activity = BaseActivity.getLastPossibleActivity();
        }
        // The flag is set before the asynchronous token fetch, so a second call during that fetch
        // returns early; token errors go to the no-op SimpleBraintreePayListener and are dropped.
        if (activity == null || dataHasRequestedAtLaunch) {
            return;
        }
        dataHasRequestedAtLaunch = true;
        BraintreePayHelper braintreePayHelper = new BraintreePayHelper(activity, new SimpleBraintreePayListener());
        braintreePayHelper.getBraintreeClient(new BraintreeClientCallback() {
            @Override
            public void onResult(BraintreeClient braintreeClient) {
                getDeviceDataCustom(braintreeClient);
            }
        });
    }

    public static String getBrainTreeCorrelationId() {
        final String deviceData;
        if (enableCollectDeviceData) {
            // While collection is enabled, a null or empty id reads as time_out, just as a run
            // that never finished does.
            deviceData = TextUtils.isEmpty(brainTreeCorrelationId) ? "time_out" : brainTreeCorrelationId;
        } else {
            deviceData = "collect_data_off";
        }

        Log.i(TAG, "deviceData " + deviceData);
        return deviceData;
    }

    public static void waitDeviceData(DeviceDataCallBack deviceDataCallBack) {
        // Completes at once, on the caller's thread, when collection is off or the data already
        // arrived.
        if (!enableCollectDeviceData || dataHasReturn) {
            deviceDataCallBack.onComplete();
            return;
        }
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first check runs at once, then every 1000 ms; if data never arrives, the
                // check at about 10000 ms elapsed is the first not under TIMEOUT, so onComplete
                // fires roughly ten seconds after the call.
                if (!dataHasReturn && (System.currentTimeMillis() - startTime < BrainTreeDeviceDataUtil.TIMEOUT)) {
                    // 如果变量不为ture或者超时时间未到，则继续
                    Log.i(TAG, "postDelayed ");
                    handler.postDelayed(this, 1000);
                } else {
                    // 变量为ture或者时间已到，则取消任务
                    Log.i(TAG, "deviceDataCallBack onComplete ");
                    handler.removeCallbacks(this);
                    deviceDataCallBack.onComplete();
                }
            }
        });
    }

    public static void setBrainTreeCorrelationId(String brainTreeCorrelationId) {
        BrainTreeDeviceDataUtil.brainTreeCorrelationId = brainTreeCorrelationId;
    }

    public static void clearBrainTreeCorrelationId() {
        brainTreeCorrelationId = null;
        dataHasRequestedAtLaunch = false;
        dataHasReturn = false;
    }

    public static void setEnableCollectDeviceData(boolean enableCollectDeviceData) {
        BrainTreeDeviceDataUtil.enableCollectDeviceData = enableCollectDeviceData;
        if (!enableCollectDeviceData) {
            //clear previous data
            brainTreeCorrelationId = "";
        }
    }

    public interface DeviceDataCallBack {
        void onComplete();
    }
}
