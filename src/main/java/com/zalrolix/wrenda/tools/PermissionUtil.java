/*
 * Wraps Android runtime-permission requests and records each permission it has asked for in a
 * private SharedPreferences file named "permission". Every requestPermissions overload first
 * checks isFirstRequest. If any permission has never been recorded, it requests all of them and
 * records them. Otherwise it requests again when the system says a rationale is due for at least
 * one. If none is due and showSetting is set, it opens the app's settings page, and the listener
 * overload asks through an alert dialog first. The androidx overload with a force flag requests
 * again without the rationale check. The checkSelfPermission methods and verifyPermission report
 * the current grants and the grant results a request returns.
 */
package com.zalrolix.wrenda.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;

public class PermissionUtil {

        /**
         * Callbacks for the two buttons of the settings prompt in the listener overload;
         * onOKClicked runs before the settings page opens.
         */
        public interface RequestPermissionListener {
            public void onCancelClicked();

            public void onOKClicked();
        }

        private static final String TAG = "PermissionUtil";
        public static final String PERMISSION_PREFERENCE = "permission";

        /**
         * Created eagerly when the class loads.
         */
        private static PermissionUtil sInstance = new PermissionUtil();

        private PermissionUtil() {
        }

        public static PermissionUtil getInstance() {
            if (sInstance == null) {
                sInstance = new PermissionUtil();
            }
            return sInstance;
        }

    /**
     * True only when the single permission is currently granted.
     */
    public boolean checkSelfPermission(Context context,String permission) {
        if (ContextCompat.checkSelfPermission(context,permission)!= PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * True when every permission is granted; an empty array returns true.
     */
    public boolean checkSelfPermission(Context context,String[] permissions){
        for (String p : permissions){
            if (ContextCompat.checkSelfPermission(context,p)!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

        /**
         * An empty array, as a cancelled request delivers, returns false; otherwise every entry
         * must be granted.
         */
        public boolean verifyPermission(int[] grantResults) {
            if (grantResults.length < 1) {
                return false;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }



        /**
         * Activity overload: unlike the platform Fragment overload, it does no API-level check
         * first.
         */
        public void requestPermissions(final Activity activity, String[] permission, int requestCode, boolean showSetting) {
            if (activity == null || permission == null) {
                Log.e(TAG, "requestPermissions: permission == null");
                return;
            }

            if (isFirstRequest(activity, permission)) {
                ActivityCompat.requestPermissions(activity, permission, requestCode);
                // Recorded after the request is made, so later calls for the same permissions skip
                // the first-request branch.
                setPreference(activity, permission);
            } else {
                boolean showRequest = false;
                for (String p : permission){
                    // The system reports a rationale as due after a plain denial but not after the
                    // user blocks further prompts, so when none is due the settings page is the
                    // remaining path.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,p)) {
                        showRequest = true;
                    }
                }
                if (showRequest) {
                    ActivityCompat.requestPermissions(activity, permission, requestCode);
                    setPreference(activity, permission);
                } else {
                    // Without showSetting, a repeat request with no rationale due does nothing,
                    // and no permission-result callback follows.
                    if (showSetting){
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details screen.
                        intent.setData(Uri.parse("package:"+activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Platform Fragment overload; below API 23 it returns at once, because permissions are
         * granted at install there.
         */
        public void requestPermissions(final Fragment fragment, String[] permissions, int requestCode, boolean showSetting) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return;
            if (fragment == null || fragment.getActivity() == null || permissions == null) {
                Log.e(TAG, "requestPermissions: permissions == null");
                return;
            }

            // isFirstRequest reads through the fragment's context and setPreference writes through
            // its activity; both open the same named file.
            if (isFirstRequest(fragment.getContext(), permissions)) {
                fragment.requestPermissions(permissions, requestCode);
                setPreference(fragment.getActivity(), permissions);
            } else {
                boolean showRequest = false;
                for (String permission : permissions){
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        showRequest = true;
                    }
                }
                if (showRequest) {
                    fragment.requestPermissions(permissions, requestCode);
                    setPreference(fragment.getActivity(), permissions);
                } else {
                    if (showSetting){
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + fragment.getContext().getPackageName()));
                        fragment.startActivity(intent);
                    }
                }
            }
        }


        /**
         * When forcedRequestPermissions is set and the permissions were asked before, it requests
         * again at once and skips both the rationale check and the settings fallback.
         */
        public void requestPermissions(final androidx.fragment.app.Fragment fragment, String[] permissions, int requestCode, boolean showSetting,boolean forcedRequestPermissions) {
            if (fragment == null || fragment.getActivity() == null || permissions == null) {
                Log.e(TAG, "requestPermissions: permissions == null");
                return;
            }

            if (isFirstRequest(fragment.getContext(), permissions)) {
                fragment.requestPermissions(permissions, requestCode);
                setPreference(fragment.getActivity(), permissions);
            } else {
                if (forcedRequestPermissions){
                    fragment.requestPermissions(permissions,requestCode);
                    setPreference(fragment.getActivity(), permissions);
                    return;
                }
                boolean showRequest = false;
                for (String permission : permissions){
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        showRequest = true;
                    }
                }
                if (showRequest) {
                    fragment.requestPermissions(permissions, requestCode);
                    setPreference(fragment.getActivity(), permissions);
                } else {
                    if (showSetting){
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + fragment.getContext().getPackageName()));
                        fragment.startActivity(intent);
                    }
                }
            }
        }

        /**
         * msg is the format argument for TXT_PERMISSION_EXPLANATION in the prompt; the listener
         * may be null.
         */
        public void requestPermissions(final androidx.fragment.app.Fragment fragment, String[] permissions, int requestCode, String msg, boolean showSetting, final RequestPermissionListener listener) {
            if (fragment == null || fragment.getActivity() == null || permissions == null) {
                Log.e(TAG, "requestPermissions: permission == null");
                return;
            }

            if (isFirstRequest(fragment.getContext(), permissions)) {
                fragment.requestPermissions(permissions, requestCode);
                setPreference(fragment.getActivity(), permissions);
            } else {
                boolean showRequest = false;
                for (String permission : permissions){
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        showRequest = true;
                    }
                }
                if (showRequest) {
                    fragment.requestPermissions(permissions, requestCode);
                    setPreference(fragment.getActivity(), permissions);
                } else {
                    if (showSetting){
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setTitle(fragment.getContext().getResources().getString(R.string.TXT_PROMPT)).
                                setMessage(String.format(fragment.getContext().getResources().getString(R.string.TXT_PERMISSION_EXPLANATION),msg)).
                                setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener!=null){
                                            listener.onCancelClicked();
                                        }
                                    }
                                }).
                                setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener!=null){
                                            listener.onOKClicked();
                                        }
                                        // The settings page opens after the listener's onOKClicked
                                        // has returned.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + fragment.getContext().getPackageName()));
                                        fragment.startActivity(intent);
                                    }
                                });
                        // The dialog shows on the fragment's context; neither button stores a
                        // preference.
                        builder.create().show();
                    }
                }
            }
        }

        /**
         * Writes true for each permission not already true, with one synchronous commit per write.
         * A null activity logs and returns, leaving the permissions unrecorded, so the next call
         * again counts as a first request.
         */
        private void setPreference(Activity activity, String[] permissions) {
            if (activity == null) {
                Log.e(TAG, "setPreference: activity == null");
                return;
            }

            SharedPreferences sp = activity.getSharedPreferences(PERMISSION_PREFERENCE,
                    Context.MODE_PRIVATE);
            for (String p : permissions) {
                if (!sp.getBoolean(p, false)) {
                    sp.edit().putBoolean(p, true).commit();
                }
            }
        }

        /**
         * True when any permission lacks a stored true flag. For example, with {CAMERA, STORAGE}
         * after only CAMERA was recorded, STORAGE is missing, so it returns true and callers
         * request both again. A null or empty array returns false.
         */
        public boolean isFirstRequest(Context context, String[] permissions) {
            if (permissions == null || permissions == null || permissions.length == 0) {
                Log.e(TAG, "isFirstRequest: permissions == null");
                return false;
            }

            SharedPreferences sp = context.getSharedPreferences(PERMISSION_PREFERENCE,
                    Context.MODE_PRIVATE);
            for (String p : permissions) {
                if (!sp.getBoolean(p, false)) {
                    return true;
                }
            }

            return false;
        }



    }
