/*
 * Wraps Android runtime-permission checks and requests for activities, support fragments and
 * platform fragments, and records in a private SharedPreferences file which permissions have been
 * requested before. Each requestPermissions overload follows the same path. On a first request,
 * meaning any permission is not yet marked, it asks the system directly and marks every
 * permission. On a later request it asks again only when the system says a rationale should be
 * shown. Otherwise it sends the user to the app's details screen in Settings, either directly or
 * through a dialog. The static checkPhotoPermission helpers handle read-external-storage access on
 * their own and report outcomes through a listener.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseFragment;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /**
     * Name of the SharedPreferences file shared by setPreference and isFirstRequest; each key is a
     * permission string, and a true value means that permission has been requested at least once.
     * It is public, so other code can open the same file.
     */
    public static final String PERMISSION_PREFERENCE = "permission";

    /**
     * Created when the class loads, so getInstance finds the field already set.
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
     * True only when the single permission is currently granted to the context's package.
     */
    public boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted. For example, {CAMERA,
     * READ_CONTACTS} with only CAMERA granted gives false. An empty array gives true because the
     * loop never runs.
     */
    public boolean checkSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the int array delivered with a permission result. Unlike checkSelfPermission with an
     * empty array, an empty array here gives false; otherwise every entry must equal
     * PERMISSION_GRANTED.
     */
    public boolean verifyPermission(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Support-fragment variant with a forceRequest flag. When the flag is true, a repeat request
     * skips the rationale check and always asks the system again, so the Settings redirect is
     * never reached.
     */
    public void requestPermissions(Fragment frag, String[] permissions, int requestCode, boolean goToSettingsIfNeed, boolean forceRequest) {
        // Both the fragment and its host activity are needed: setPreference writes through the
        // activity, and the Settings intent reads the package name from the context.
        if (frag == null || frag.getActivity() == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        if (permissions == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        // isFirstRequest is true when at least one permission has never been marked. Adding a new
        // permission to an array used before therefore makes the whole array count as a first
        // request.
        if (isFirstRequest(frag.getContext(), permissions)) {
            frag.requestPermissions(permissions, requestCode);
            // The marks are written after the request is sent. They record that a request was
            // made, not that it was granted.
            setPreference(frag.getActivity(), permissions);
        } else {
            if (forceRequest) {
                frag.requestPermissions(permissions, requestCode);
                setPreference(frag.getActivity(), permissions);
            } else {
                boolean showRationale = false;
                // Check whether an explanation should be shown to the user
                for (String permission : permissions) {
                    if (frag.shouldShowRequestPermissionRationale(permission)) {
                        showRationale = true;
                    }
                }
                if (showRationale) {
                    frag.requestPermissions(permissions, requestCode);
                    setPreference(frag.getActivity(), permissions);
                } else {
                    // The user refused the permission permanently, go to settings if allowed
                    if (goToSettingsIfNeed) {
                        // Opens this app's details page in system Settings via startActivity, so
                        // no result comes back to this class when the user returns.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + frag.getContext().getPackageName()));
                        frag.startActivity(i);
                    }
                }
            }
        }
    }

    /**
     * Activity variant with the same flow as the fragment overloads but no forceRequest. The
     * activity serves as the context for both the preference file and the Settings intent.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, boolean goToSettingsIfNeed) {
        if (activity == null) {
            Log.e(TAG, "requestPermissions: permission == null");
            return;
        }
        if (permissions == null) {
            Log.e(TAG, "requestPermissions: permission == null");
            return;
        }

        if (isFirstRequest(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            setPreference(activity, permissions);
        } else {
            boolean showRationale = false;
            // Check whether an explanation should be shown to the user
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    showRationale = true;
                }
            }
            if (showRationale) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                setPreference(activity, permissions);
            } else {
                // The user refused the permission permanently, go to settings if allowed
                if (goToSettingsIfNeed) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(i);
                }
            }
        }
    }

    /**
     * Variant for the platform android.app.Fragment; its steps match the support-fragment overload
     * that follows.
     */
    public void requestPermissions(android.app.Fragment frag, String[] permissions, int requestCode, boolean goToSettingsIfNeed) {
        if (frag == null || frag.getActivity() == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        if (permissions == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        if (isFirstRequest(frag.getContext(), permissions)) {
            frag.requestPermissions(permissions, requestCode);
            setPreference(frag.getActivity(), permissions);
        } else {
            boolean showRationale = false;
            // Check whether an explanation should be shown to the user
            for (String permission : permissions) {
                if (frag.shouldShowRequestPermissionRationale(permission)) {
                    showRationale = true;
                }
            }
            if (showRationale) {
                frag.requestPermissions(permissions, requestCode);
                setPreference(frag.getActivity(), permissions);
            } else {
                // The user refused the permission permanently, go to settings if allowed
                if (goToSettingsIfNeed) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + frag.getContext().getPackageName()));
                    frag.startActivity(i);
                }
            }
        }
    }

    /**
     * Support-fragment variant that behaves like the forceRequest overload called with
     * forceRequest false.
     */
    public void requestPermissions(Fragment frag, String[] permissions, int requestCode, boolean goToSettingsIfNeed) {
        if (frag == null || frag.getActivity() == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        if (permissions == null) {
            Log.e(TAG, "requestPermissions: permissions == null");
            return;
        }

        if (isFirstRequest(frag.getContext(), permissions)) {
            frag.requestPermissions(permissions, requestCode);
            setPreference(frag.getActivity(), permissions);
        } else {
            boolean showRationale = false;
            // Check whether an explanation should be shown to the user
            for (String permission : permissions) {
                if (frag.shouldShowRequestPermissionRationale(permission)) {
                    showRationale = true;
                }
            }
            if (showRationale) {
                frag.requestPermissions(permissions, requestCode);
                setPreference(frag.getActivity(), permissions);
            } else {
                // The user refused the permission permanently, go to settings if allowed
                if (goToSettingsIfNeed) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + frag.getContext().getPackageName()));
                    frag.startActivity(i);
                }
            }
        }
    }


    /**
     * Variant that asks before leaving for Settings: in the permanent-refusal case it shows an
     * AlertDialog whose message inserts permissionName into the explanation string. With prompt
     * false, that case does nothing.
     */
    public void requestPermissions(Fragment frag, String[] permissions, int requestCode, String permissionName, boolean prompt, RequestPermissionListener listener) {
        if (frag == null || frag.getActivity() == null) {
            Log.e(TAG, "requestPermissions: permission == null");
            return;
        }

        if (permissions == null) {
            Log.e(TAG, "requestPermissions: permission == null");
            return;
        }


        if (isFirstRequest(frag.getContext(), permissions)) {
            frag.requestPermissions(permissions, requestCode);
            setPreference(frag.getActivity(), permissions);
        } else {
            boolean showRationale = false;
            // Check whether an explanation should be shown to the user
            for (String permission : permissions) {
                if (frag.shouldShowRequestPermissionRationale(permission)) {
                    showRationale = true;
                }
            }
            if (showRationale) {
                frag.requestPermissions(permissions, requestCode);
                setPreference(frag.getActivity(), permissions);
            } else {
                // The user refused the permission permanently, offer to go to settings
                if (prompt) {
                    // The dialog is built from the fragment's context, so this call must happen
                    // while the fragment is attached. frag.getContext() is read again inside the
                    // OK handler when the button is pressed.
                    AlertDialog dialog = new AlertDialog.Builder(frag.getContext())
                            .setTitle(frag.getContext().getResources().getString(R.string.TXT_PROMPT))
                            .setMessage(String.format(frag.getContext().getResources().getString(R.string.TXT_PERMISSION_EXPLANATION), permissionName))
                            .setNegativeButton(R.string.TXT_CANCEL, (dialogInterface, which) -> {
                                if (listener != null) {
                                    listener.onCancelClicked();
                                }
                            }).setPositiveButton(R.string.TXT_OK, (dialogInterface, which) -> {
                                if (listener != null) {
                                    listener.onOKClicked();
                                }
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.parse("package:" + frag.getContext().getPackageName()));
                                frag.startActivity(i);
                            })
                            .create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Writes true for each permission not yet marked, committing synchronously per key so a
     * following isFirstRequest sees the marks at once. Keys already marked are skipped, so
     * repeating a request causes no writes.
     */
    private void setPreference(Activity activity, String[] permissions) {
        if (activity == null) {
            Log.e(TAG, "setPreference: activity == null");
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(PERMISSION_PREFERENCE, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (!preferences.getBoolean(permission, false)) {
                preferences.edit().putBoolean(permission, true).commit();
            }
        }
    }

    /**
     * Returns true as soon as any permission lacks a mark: {CAMERA, RECORD_AUDIO} with only CAMERA
     * marked gives true. Null or empty input gives false, so an empty array passed to a
     * requestPermissions overload skips the first-request branch and finds no rationale.
     */
    public boolean isFirstRequest(Context context, String[] permissions) {

        if (permissions == null || permissions.length == 0) {
            Log.e(TAG, "isFirstRequest: permissions == null");
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences(PERMISSION_PREFERENCE, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (preferences.getBoolean(permission, false) == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks for the two buttons of the Settings dialog shown by the listener-taking
     * requestPermissions overload.
     */
    public interface RequestPermissionListener {
        void onCancelClicked();

        void onOKClicked();
    }

    /**
     * Outcomes of checkPhotoPermission: onPermissionPass when access was already granted, and
     * onPermissionIsGranted or onPermissionNoGranted after a live system request. The
     * rationale-dialog path calls none of them.
     */
    public interface checkPhotoPermissionListener {
        void onPermissionIsGranted();

        void onPermissionNoGranted();

        void onPermissionPass();
    }

    /**
     * create an alert dialog to show how to grant permission
     *
     * @param fragment    current fragment
     * @param listener    result listener
     */
    public static void checkPhotoPermission(BaseFragment fragment, checkPhotoPermissionListener listener) {
        // Only READ_EXTERNAL_STORAGE is checked and requested here.
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(fragment.requireContext(),
                permission) == PackageManager.PERMISSION_GRANTED) {
            //herein you can execute your task
            if (listener != null) {
                listener.onPermissionPass();
            }
            return;
        }
        // When a rationale is due, the system is not asked again. Instead a dialog opens whose
        // single button leads to the app's Settings page, and the listener is not called on this
        // path.
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            AlertDialog dialog = new AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(fragment.getResources().getString(R.string.TXT_PHOTO_ACCESS_DISABLED))
                    .setMessage(fragment.getString(R.string.TXT_PHOTO_ACCESS_DES))
                    .setPositiveButton(R.string.TXT_REQUEST_PERMISSION, (dialogInterface, which) -> {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + fragment.requireActivity().getPackageName()));
                        fragment.startActivity(i);
                    })
                    .create();
            dialog.show();
        } else {
            // A one-element array lets the result callback reach its own launcher: the lambda is
            // created before register returns and can capture only effectively final locals.
            final ActivityResultLauncher<String>[] holder = new ActivityResultLauncher[1];
            // Registers directly on the activity's registry under a fixed key instead of calling
            // registerForActivityResult. Because no LifecycleOwner is passed, the registry does
            // not remove the entry by itself.
            holder[0] = fragment.requireActivity().getActivityResultRegistry().register(TAG + "#checkPhotoPermission",
                    new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Unregisters on every result, granted or not, so the fixed key is released before
                // the listener runs.
                if (holder[0] != null) {
                    holder[0].unregister();
                }
                if (isGranted) {
                    if (listener != null) {
                        listener.onPermissionIsGranted();
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionNoGranted();
                    }
                }
            });
            // Starts the system prompt at once; the answer arrives later through the callback
            // above.
            holder[0].launch(permission);
        }
    }

    /**
     * create an alert dialog to show how to grant permission
     *
     * @param activity       current activity
     * @param autoRequest    auto requst permission
     * @param listener       result listener
     */
    public static ActivityResultLauncher<String> checkPhotoPermission(BaseActivity activity, boolean autoRequest,
                                                                      checkPhotoPermissionListener listener) {
        // Stays null unless the request branch runs, so a caller gets a launcher only when the
        // permission is neither granted nor flagged for a rationale.
        ActivityResultLauncher<String> launcher = null;
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onPermissionPass();
            }
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.TXT_PHOTO_ACCESS_DISABLED))
                    .setMessage(activity.getString(R.string.TXT_PHOTO_ACCESS_DES))
                    .setPositiveButton(R.string.TXT_REQUEST_PERMISSION, (dialogInterface, which) -> {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(i);
                    })
                    .create();
            dialog.show();
        } else {
            // AndroidX requires registerForActivityResult to be called before the activity reaches
            // STARTED, so this overload fits early setup such as onCreate.
            launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    if (listener != null) {
                        listener.onPermissionIsGranted();
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionNoGranted();
                    }
                }
            });
            // With autoRequest false, the caller keeps the returned launcher and calls launch
            // itself later.
            if (autoRequest) {
                launcher.launch(permission);
            }
        }
        return launcher;
    }

}
