/*
 * Sends one combined request for several server sections, selected by the keys ab, register,
 * customer and preferences, and hands each section of the reply to the class that owns it.
 * getMultiDataAsync builds query and form parameters, runs the request on the io scheduler and
 * handles each reply on the Android main thread. Process-wide static flags carry state from one
 * call to the next: the time of the last rolling request, whether this is the first call, and
 * whether a register request has already been made, which decides whether a failing request is
 * retried. Once the request starts, the key list is shared between the background attempt, the
 * repeat check and the main-thread handler, so each later change to it is made under a lock on the
 * list.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.FPABTestNormal;
import com.zalrolix.wrenda.info.IDeveloperPreferencesListener;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.param.MultiDataParam;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomeResourceManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; all request state lives in static fields or in locals captured by the
 * Rx lambdas.
 */
public class MultiAPIRepository {


    /**
     * Creates the instance on first use and re-checks inside the class lock, so two threads racing
     * here create only one.
     */
    public static MultiAPIRepository getInstance() {
        if (sInstance == null) {
            synchronized (MultiAPIRepository.class) {
                if (sInstance == null) {
                    sInstance = new MultiAPIRepository();
                }
            }
        }
        return sInstance;
    }

    private MultiAPIRepository() { }

    public static final String kEnableNewPhotoReminderExperiment = "enable_new_photo_reminder_experiment";
    private static MultiAPIRepository sInstance;
    /**
     * Returns true whenever the marker key is stored, whatever its value. If the key is absent,
     * the first call made for a returning user while HAVE_TRACK_AB_TIME is false stores the
     * marker, so every later call returns true. Otherwise it returns false and stores nothing.
     */
    public static boolean needRollNewPhotoReminder() {
        if(PersistData.instance().contains(kEnableNewPhotoReminderExperiment)) {
            return true;
        } else {
            if(!HAVE_TRACK_AB_TIME && Account.isReturningUser()) {
                PersistData.instance().putBoolean(kEnableNewPhotoReminderExperiment, true);
                return true;
            }
            return false;
        }
    }

    /**
     * Start time in epoch milliseconds of the last request made with ifRolling set; 0 means none
     * yet, so the first delayed call passes the spacing check.
     */
    private static long lastRequestTime = 0;
    private static final long MIN_TIME_PERIOD = 2000;
    /**
     * Cleared by the first call that gets past the early exits, so only that call forces ab and
     * sends the timeout countdown flag.
     */
    private static boolean IS_FRESH_LAUNCH = true;
    /**
     * Sent as is_relaunch with register requests; it stays true until a register section from a
     * successful reply has been handled.
     */
    private static boolean IS_RELAUNCH = true;
    /**
     * The repeat stops once the attempt counter exceeds this, that is after 22 attempts.
     */
    public static final int RETRY_TOTAL_TIMES = 21;
    /**
     * Set by the first request containing register; calls after it read true, which turns off
     * retrying and sends failures straight to onFailed.
     */
    private static boolean HAVE_RETRIED = false;
    private static boolean HAVE_TRACK_AB_TIME = false;

    /**
     * Shorthand without forced refresh or a preferences listener.
     */
    public void getMultiDataAsync(boolean ifRolling, boolean ifNeedDelay, List<String> multipleData,
                                  PhotoBookAPI.APICallBack callBack) {
        getMultiDataAsync(ifRolling, ifNeedDelay, false, multipleData, callBack, null);
    }

    /**
     * Shorthand without forced refresh.
     */
    public void getMultiDataAsync(boolean ifRolling, boolean ifNeedDelay, List<String> multipleData,
                                  PhotoBookAPI.APICallBack callBack, IDeveloperPreferencesListener listener) {
        getMultiDataAsync(ifRolling, ifNeedDelay, false, multipleData, callBack, listener);
    }

    /**
     * multipleData must be mutable, because keys are added and removed both here and during
     * retries; it is the caller's own list, so the caller sees those edits.
     */
    public void getMultiDataAsync(boolean ifRolling, boolean ifNeedDelay, boolean isForce, List<String> multipleData,
                                  PhotoBookAPI.APICallBack callBack, IDeveloperPreferencesListener listener) {
        // No request is made until a country is known, and the callback is not invoked in that
        // case.
        if (TextUtils.isEmpty(PBLocaleManager.sharedManager().LoadCurrentCountry())) {
            Log.e("merge api", "cancel this request because country is empty");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (ifNeedDelay) {
            //Cancel the current multi request if this request is too close to the last multi request( < 2s)
            if (currentTimeMillis - lastRequestTime < MIN_TIME_PERIOD) {
                Log.e("merge api", "neglect this request because it is too close with last request.");
                return;
            }
        }

        // Only rolling requests move the mark. Example: a rolling request at t=10000 ms sets it; a
        // delayed call at t=11500 is 1500 ms later, under 2000, and is dropped without a callback,
        // while one at t=12000 goes through.
        if (ifRolling) {
            lastRequestTime = currentTimeMillis;
        }
        // Read before the register check below sets HAVE_RETRIED, so the first register request of
        // the process gets false here and may retry, while later ones get true.
        boolean showError = HAVE_RETRIED;

        if (multipleData.contains(KEY_PO)) {
            HAVE_RETRIED = true;
            // Stamped only once, by the first register request.
            if (PromoOverlayController.request_time_stamp == 0) {
                PromoOverlayController.request_time_stamp = currentTimeMillis;
            }
        }

        HashMap<String, String> headers = PhotoBookAPI.getMethodNameQueryMap(Preference.urlGetMultiData());
        headers.put("_phone_type", WelcomeResourceManager.INSTANCE.getDeviceType());
        HashMap<String, String> params = new HashMap<>();
        PhotoBookAPI.addSessionKeyIfHave(params);

        // Stays null unless ab is requested while HAVE_TRACK_AB_TIME is false; in that case it
        // becomes a fresh upper-case random UUID passed into the client parameters.
        String abuuid = null;
        if (multipleData.contains(KEY_AB)) {
            // A previous A/B fetch failure drops ab from this request, and the callable checks the
            // same flag again before each attempt.
            if (FPABTestNormal.isGetABFailed) {
                multipleData.remove(KEY_AB);
            }

            if (!HAVE_TRACK_AB_TIME) {
                abuuid = UUID.randomUUID().toString().toUpperCase();
            }
        }

        JSONObject client_params = MultiDataParam.getClientParam(abuuid, isForce);
        if (IS_FRESH_LAUNCH) {
            try {
                client_params.put("is_start_timeout_countdown", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first call always asks for ab, even when the caller did not, and even if the
            // failure check above removed it.
            if(!multipleData.contains(KEY_AB)) {
                multipleData.add(KEY_AB);
            }
            IS_FRESH_LAUNCH = false;
        }

        if (multipleData.contains(KEY_PO)) {
            try {
                client_params.put("is_relaunch", IS_RELAUNCH ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both values are JSON text sent as plain form fields.
        params.put("client_params", client_params.toString());
        params.put("experiment_names", MultiDataParam.getExperimentNames(!HAVE_TRACK_AB_TIME).toString());

        if (multipleData.contains(KEY_ACCOUNT_IFNO)) {
            if (TextUtils.isEmpty(Account.getSessionKey())) {
                multipleData.remove(KEY_ACCOUNT_IFNO);
            }
        }

        // When preferences is requested together with other keys, it is split out: a separate
        // preferences request is posted 2 s later, and it is posted again on each repeat while the
        // combined request keeps retrying. Requested alone, preferences stays in the combined
        // request.
        final boolean disablePreference = multipleData.contains(KEY_PREFERENCE) && multipleData.size() > 1;
        if (disablePreference) {
            requestPreferenceAlone(listener);
            multipleData.remove(KEY_PREFERENCE);
        }

        // Account.isDoingUpdate stays true until the repeat finishes or the stream fails with an
        // error.
        final boolean isUpdatingAccount = multipleData.contains(KEY_ACCOUNT_IFNO);
        if (isUpdatingAccount) {
            Account.isDoingUpdate = true;
        }

        // Shared by the attempts and the handlers: retryTimes counts finished attempts, and
        // boolResult turns true at the first successful reply and stays true.
        AtomicInteger retryTimes = new AtomicInteger(0);
        final boolean finalShowError = showError;
        AtomicBoolean boolResult = new AtomicBoolean(false);
        Observable<JSONObject> observable = Observable.fromCallable(() -> {
            Log.d("test", "call retryTime = " + retryTimes.get());
            JSONObject jsonObject = null;
            try {
                // Attempts are spaced out: the first runs at once, the second waits 2000 ms, and
                // each later one waits 30 s on the io thread. With 22 attempts that adds 2 + 20 ×
                // 30 = 602 s of waiting.
                if (retryTimes.get() == 1) {
                    Thread.sleep(MIN_TIME_PERIOD);
                } else if (retryTimes.get() > 1) {
                    Thread.sleep(30 * 1000);
                }
                Log.d("test retry", "retrytime = " + retryTimes.get() +
                        " currentTime = " + System.currentTimeMillis());
                // Locked because the main-thread handler may trim the same list between attempts.
                synchronized (multipleData) {
                    try {
                        if (multipleData.contains(KEY_AB) && FPABTestNormal.isGetABFailed) {
                            multipleData.remove(KEY_AB);
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }

                    // The session key is read again on each attempt, so a login or logout during
                    // retries takes effect; without a session the customer key is dropped.
                    if (Account.hasLogin() && !TextUtils.isEmpty(Account.getSessionKey())) {
                        params.put(Preference.sessionKey, Account.getSessionKey());
                    } else {
                        params.remove(Preference.sessionKey);
                        if (multipleData != null && multipleData.contains(KEY_ACCOUNT_IFNO)) {
                            multipleData.remove(KEY_ACCOUNT_IFNO);
                        }
                    }
                    // Rebuilt on each attempt so that keys removed since the last attempt are not
                    // requested.
                    params.put("multiple_data", getRequiredKeysString(multipleData));
                }
                // Blocking call; an exception is caught below, still counted as an attempt, and
                // yields the fallback object.
                jsonObject = PhotoBookAPI.getsInstance().getMultiDataSync(headers, params);
                if(jsonObject != null
                        && Utils.optBoolean(jsonObject, HttpHelper.kResponseResult, false)) {
                    boolResult.set(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the request throws, so every attempt counts toward the limit.
                retryTimes.getAndIncrement();
            }
            // RxJava 3 fromCallable treats null as an error, so a null reply is replaced by the
            // fallback object, which then goes through the failure handling.
            return jsonObject == null ? HttpHelper.handleJsonException() : jsonObject;
        });

        // Keeps retrying the promo overlay request until it succeeds or the retry limit is reached
        Observable<JSONObject> repeatingObservable = observable.repeatUntil(() -> {
            // Checked after each attempt. The repeat stops if retrying is off for this call,
            // register is no longer requested, a reply succeeded, the attempt limit is passed, or
            // the app went to the background. Example: a first register request that fails every
            // time stops when retryTimes reaches 22.
            boolean complete = true;
            synchronized (multipleData) {
                if(finalShowError
                        || !multipleData.contains(KEY_PO)
                        || boolResult.get()
                        || retryTimes.get() > MultiAPIRepository.RETRY_TOTAL_TIMES
                        || PurpleRainApp.wasInBackground) {
                    complete = true;
                } else {
                    complete = false;
                }
            }

            if(!complete && disablePreference) {
                MultiAPIRepository.this.requestPreferenceAlone(listener);
            }

            // The account flag is cleared only when no further attempt follows.
            if(complete) {
                if (isUpdatingAccount) {
                    Account.isDoingUpdate = false;
                }
            }
            return complete;
        });

        CompositeDisposable disposable = new CompositeDisposable();
        // Every emitted reply, not only the last one, reaches this handler on the main thread.
        Disposable subscription = repeatingObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    // Success: each section present in the reply goes to its owner, and the
                    // callback then receives the whole reply.
                    if(boolResult.get()) {
                        JSONObject ab = jsonObject.optJSONObject(KEY_AB);
                        if (ab != null) {
                            FPABTestNormal.onUpdateSuccess(ab);
                            FPABTestNormal.setIsReady(true);
                        }
                        JSONObject promoOverlay = jsonObject.optJSONObject(KEY_PO);
                        if (promoOverlay != null) {
                            try {
                                // The section is marked with the result flag before it is passed
                                // on, so it carries the success flag that the full reply had.
                                promoOverlay.put(HttpHelper.kResponseResult, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PromoOverlayController.getInstance().updateData(promoOverlay);
                            IS_RELAUNCH = false;
                        }

                        if (jsonObject.optJSONObject(KEY_PREFERENCE) != null) {
                            DeveloperPreferences.onUpdateSuccess(jsonObject.optJSONObject(KEY_PREFERENCE),
                                    listener, true);
                        }
                        if (multipleData.contains(KEY_ACCOUNT_IFNO)) {
                            JSONObject account = jsonObject.optJSONObject(KEY_ACCOUNT_IFNO);
                            // The account section counts only if it is non-empty and a session key
                            // still exists. Otherwise the update is reported as failed, using the
                            // fallback object when the section is absent.
                            if (account != null
                                    && account.length() > 0
                                    && !TextUtils.isEmpty(Account.getSessionKey())) {
                                try {
                                    account.put(HttpHelper.kResponseResult, true);
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                                Account.onUpdateSuccess(account);
                            } else {
                                Account.onUpdateFailed(account == null ? HttpHelper.handleJsonException() : account);
                            }
                        }
                        Log.d("merge api","Async request Success");
                        if (callBack != null) {
                            callBack.onSuccess(jsonObject);
                        }
                        disposable.clear();
                    } else {
                        // Failure: the owner of each requested section is told, and all except ab
                        // receive the whole failed reply.
                        if(multipleData.contains(KEY_PO)) {
                            PromoOverlayController.getInstance().updateData(jsonObject);
                        }
                        if(multipleData.contains(KEY_PREFERENCE)) {
                            DeveloperPreferences.onUpdateFailed(jsonObject, listener);
                        }
                        if(multipleData.contains(KEY_ACCOUNT_IFNO)) {
                            Account.onUpdateFailed(jsonObject);
                        }
                        if(multipleData.contains(KEY_AB)) {
                            FPABTestNormal.onUpdateFailed();
                        }
                        Log.e("merge api","Async request Failed");
                        // onFailed fires only when no retry will follow; it uses the same stop
                        // conditions as the repeat check, without the success case.
                        if (finalShowError || !multipleData.contains(KEY_PO)
                                || retryTimes.get() > RETRY_TOTAL_TIMES || PurpleRainApp.wasInBackground) {
                            disposable.clear();
                            if (callBack != null) {
                                callBack.onFailed(jsonObject);
                            }
                        }
                    }

                    // After a reply, a request that includes register keeps only register, so
                    // later repeats fetch just that section. Example: [register, ab, customer]
                    // becomes [register].
                    synchronized (multipleData) {
                        if (multipleData.contains(KEY_PO) && multipleData.size() > 1) {
                            multipleData.clear();
                            multipleData.add(KEY_PO);
                        }
                    }
                }, throwable -> {
                    // A stream error ends the chain without invoking the callback. The account
                    // flag is cleared here because the repeat check will not run again.
                    Log.d("test", "onError retryTime = " + retryTimes.get() + " result = " + boolResult.get());
                    throwable.printStackTrace();
                    disposable.clear();
                    if (isUpdatingAccount) {
                        Account.isDoingUpdate = false;
                    }
                }, () -> {
                    Log.d("test", "onComplete retryTime = " + retryTimes.get() + " result = " + boolResult.get());
                });
        disposable.add(subscription);
    }

    /**
     * Posted to the main queue with a 2000 ms delay rather than sent at once.
     */
    private void requestPreferenceAlone(IDeveloperPreferencesListener listener) {
        PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
            @Override
            public void run() {
                DeveloperPreferences.requestUpdate(null, listener);
            }
        }, 2000L);
    }

    /**
     * Each key maps to {"refresh":true}. Example: [ab, register] gives an object with entries ab
     * and register, each {"refresh":true}; a null or empty list gives {}, and a duplicate key is
     * written once.
     */
    private String getRequiredKeysString(List<String> requiredKeys) {
        JSONObject jsonObject = new JSONObject();
        if (requiredKeys != null && !requiredKeys.isEmpty()) {
            for (String key : requiredKeys) {
                JSONObject object = new JSONObject();
                try {
                    object.put("refresh", true);
                    jsonObject.put(key, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Section names used both as request keys and as reply fields.
     */
    public static final String KEY_AB = "ab";
    public static final String KEY_PO = "register";
    public static final String KEY_ACCOUNT_IFNO = "customer";
    public static final String KEY_PREFERENCE = "preferences";
}
