/*
 * Caches the device's Google advertising ID and limit-ad-tracking flag in static volatile fields.
 * startGetGAIDTask runs getGAID on an RxJava io thread while no ID is cached. getGAID stores its
 * results through the setters, and the observer on the main thread discards the emitted value.
 * Until the task finishes, getGoogleAdvertisingId returns null.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GoogleAdidHelper {
    /**
     * Volatile so readers on other threads see the value written from the io thread.
     */
    private static volatile String googleAdvertisingId;
    private static volatile boolean isLimitAdTracking;

    public static String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public static void setGoogleAdvertisingId(String id) {
        googleAdvertisingId = id;
    }

    public static boolean isIsLimitAdTracking() {
        return isLimitAdTracking;
    }

    public static void setIsLimitAdTracking(boolean flag) {
        isLimitAdTracking = flag;
    }

    public static void startGetGAIDTask(){
        // 开始获取GAID
        if (TextUtils.isEmpty(GoogleAdidHelper.getGoogleAdvertisingId())) {
            Observable.just(true)
                    .map(v->{
                        return getGAID();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String ret) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private static String getGAID() {
        // io threads are pooled, so the old priority is saved and restored in finally to keep the
        // raised priority from carrying into later tasks.
        int oldPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.getApplication());

            GoogleAdidHelper.setIsLimitAdTracking(adInfo.isLimitAdTrackingEnabled());
            if (adInfo.isLimitAdTrackingEnabled()) {
                // An empty string is stored in place of the real ID when the user limits ad
                // tracking.
                GoogleAdidHelper.setGoogleAdvertisingId("");
            } else {
                GoogleAdidHelper.setGoogleAdvertisingId(adInfo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            android.os.Process.setThreadPriority(oldPriority);
        }
        // The value is unused, but map must return non-null because RxJava 3 rejects null
        // emissions.
        return ("");
    }
}
