/*
 * Device-gallery variant of the photo picker fragment, keeping the grid in step with MediaStore
 * and gating it on the read-photo permission. onCreateView registers a ContentObserver on external
 * images, and onDestroyView unregisters it. Each change notification runs reloadLocalSource, which
 * clears the provider cache and re-enumerates albums or photos. setupGridSource shows a permission
 * prompt instead of loading when permission is missing. doOnResume decides whether to request it,
 * and onRequestPermissionsResult refreshes the grid once it is granted. The prompt's text offset
 * is computed in a global-layout listener once the prompt spans the screen width.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.workflow.selectphoto.MediaStoreImageUpdateManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class LocalSelectPhotoFragment extends SelectPhotoFragment {

    /**
     * Permission prompt overlay; hidden at creation and shown by setupGridSource while read
     * permission is missing.
     */
    protected ViewGroup vgPermissionPrompt;
    /**
     * Created and registered in onCreateView; unregistered in onDestroyView.
     */
    protected LocalContentObserver contentObserver;

    @Override
    protected String getFullScreenPreviewUrl(Photo photo) {
        // Local photos preview straight from path, unlike the fallback path used elsewhere.
        return photo != null ? photo.path : null;
    }

    @Override
    public boolean onPageScrolled() {
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }

        if (!isAdded()) {
            return false;
        }

        // Only a half-screen host currently in FULLSCREEN status gets a SelectPhotoHalfScreenEvent
        // posted.
        if (getActivity() instanceof SelectPhotoHalfScreenActivity) {
            if (((SelectPhotoHalfScreenActivity) getActivity()).getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.FULLSCREEN) {
                EventBus.getDefault().post(new SelectPhotoHalfScreenEvent());
            }
        }
        // Progress is shown before setupGridSource, which may hide it right away when permission
        // is missing.
        showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
        getRecyclerViewAdapter().clear();
        // The state is switched to PhotoList before loading, which also lets reloadLocalSource and
        // setupGridSourceOnResume act later.
        this.mLatestAlbum = currentAlbum;
        changeViewStateTo(ViewState.PhotoList);
        setupGridSource(false);
        return true;
    }

    @Override
    public void setupGridSource(boolean fromDeleted) {
        // Without permission, super is never called, so the grid stays empty and only the prompt
        // and a hidden progress remain.
        if (!PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PHOTO_PERMISSION)) {
            if (vgPermissionPrompt != null) {
                vgPermissionPrompt.setVisibility(View.VISIBLE);
            }
            hideProgress();
            return;
        } else if (vgPermissionPrompt != null) {
            vgPermissionPrompt.setVisibility(View.INVISIBLE);
        }
        super.setupGridSource(fromDeleted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before super.onCreateView; notifyForDescendants is true, so changes under any
        // sub-URI of the images collection also fire.
        contentObserver = new LocalContentObserver(new Handler());
        if (parentActivity != null && contentObserver != null) {
            parentActivity.getActivity().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        }
        //! Init view and resources.
        super.onCreateView(inflater, container, savedInstanceState);

        // root exists only after super.onCreateView; vgPermissionPrompt is dereferenced unchecked
        // below, so the layout must contain it.
        vgPermissionPrompt = (ViewGroup) root.findViewById(R.id.vg_permission_prompt);
        Button settingsButton = (Button) root.findViewById(R.id.btn_settings);

        setPermissionLocation();

        // Starts invisible; the onPageScrolled call at the end reaches setupGridSource, which
        // shows it if permission is missing.
        vgPermissionPrompt.setVisibility(View.INVISIBLE);

        Resources localeRes = DeviceUtil.getLocalizedResources(settingsButton.getContext());
        settingsButton.setText(localeRes.getString(R.string.TXT_REQUEST_PERMISSION));

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission was granted meanwhile, for example from system settings, the grid
                // loads directly instead of asking again.
                if (PermissionUtil.getInstance().checkSelfPermission(getContext(), PHOTO_PERMISSION)) {
                    setupGridSource(false);
                } else {
                    PermissionUtil.getInstance().requestPermissions(LocalSelectPhotoFragment.this, PHOTO_PERMISSION, PHOTO_PERMISSION_REQUEST_CODE, true, false);
                }
            }
        });
        // Prepare data.
        onPageScrolled();

        return root;
    }

    public void reloadLocalSource() {
        // Changes arriving after release are ignored.
        if (released) {
            return;
        }
        // Only the PhotoList state reloads; any other state ignores MediaStore changes.
        switch (state) {
            case PhotoList:
                Album curAlbum = getCurrentAlbum();
                // The cached album contents are cleared first so the direct enumeration below
                // reflects the changed MediaStore.
                getProvider().clearCache(curAlbum);
                // At the root album, the album list is re-enumerated; inside an album, only that
                // album's photos are.
                if (getProvider().isRootAlbum(currentAlbum)) {
                    getRecyclerViewAdapter().clear();
                    showProgress();
                    ((LocalGalleryProvider) getProvider()).enumAlbumsDirectly();
                } else {
                    showProgress();
                    getRecyclerViewAdapter().clear();
                    ((LocalGalleryProvider) getProvider()).enumPhotosDirectly(currentAlbum);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Non-static inner class, so it can call reloadLocalSource on its fragment.
     */
    public class LocalContentObserver extends ContentObserver {

        public LocalContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            reloadLocalSource();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view creation owns one
        // registration.
        if (parentActivity != null && contentObserver != null && parentActivity.getActivity() != null) {
            parentActivity.getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
        super.onDestroyView();
    }

    public LocalContentObserver getContentObserver() {
        return this.contentObserver;
    }

    /**
     * Set location for vgPermissionPrompt.
     */
    protected void setPermissionLocation() {
        if (vgPermissionPrompt == null) {
            Log.e(TAG, "onGlobalLayout: vgPermissionPrompt = null");
            return;
        }
        vgPermissionPrompt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can fire after the fragment detaches, and getResources would fail
                // then, so it bails out.
                if (vgPermissionPrompt == null || !isAdded()) {
                    Log.e(TAG, "onGlobalLayout: vgPermissionPrompt = null");
                    return;
                }
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Until the prompt is laid out at full screen width, the listener stays attached
                // and rechecks on every layout pass; once it matches, it removes itself and runs
                // only once.
                if (vgPermissionPrompt.getWidth() == dm.widthPixels) {
                    vgPermissionPrompt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextView accessDisable = (TextView) vgPermissionPrompt.findViewById(R.id.tv_photo_access_disable);
                    Button settingsButton = (Button) vgPermissionPrompt.findViewById(R.id.btn_settings);
                    TextView accessDes = (TextView) vgPermissionPrompt.findViewById(R.id.tv_photo_access_des);
                    Resources localeRes = DeviceUtil.getLocalizedResources(accessDes.getContext());
                    accessDes.setText(localeRes.getString(R.string.TXT_PHOTO_ACCESS_DES));
                    localeRes = DeviceUtil.getLocalizedResources(accessDisable.getContext());
                    accessDisable.setText(localeRes.getString(R.string.TXT_REQUEST_PERMISSION));

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accessDisable
                            .getLayoutParams();
                    // The remaining vertical space is halved, then scaled by 0.6. Example: height
                    // 1000, description 100, title 50, button 120, and 35 dp converted to 70 px
                    // gives (1000-100-50-120-70)*0.5*0.6 = 198 px.
                    lp.topMargin = (int) ((vgPermissionPrompt.getHeight() - accessDes.getHeight() - accessDisable.getHeight() - settingsButton.getHeight() - CommonUtils.dipToPixels(
                            getContext(), 35)) * 0.5f * 0.6f);
                    accessDisable.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can alter screen width, so a fresh listener recomputes the
        // layout.
        setPermissionLocation();
    }
    @Override
    protected void doOnResume() {
        Log.d(TAG, "onResume:  this = " + this);
        // Persisted flag, defaulting to false when never stored.
        boolean hasReadPer = PersistData.instance().getBoolean("have_showed_permission_request", false);
        // On API 29+, lacking the permission forces hasReadPer to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //check to show rationale
            if (!PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PHOTO_PERMISSION)) {
                hasReadPer = true;
            }
        }
        boolean usePromt = false;
        boolean fromUpdate = PersistData.instance().getBoolean("is_from_android11_update", false);
        // On API 29+ this fires after the stored update flag or whenever permission is missing,
        // since hasReadPer was forced true above. It clears the flag, switches to the prompt style
        // and resets hasReadPer, so the !hasReadPer test below passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (fromUpdate || (!PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PHOTO_PERMISSION) && hasReadPer))) {
            PersistData.instance().remove("is_from_android11_update");
            usePromt = true;
            hasReadPer = false;
        }
        // haveShowedPermissionRequest is set right after the request, so each fragment asks at
        // most once, even across repeated resumes.
        if (parentActivity != null &&
                !PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PHOTO_PERMISSION)
                && !haveShowedPermissionRequest
                && (PermissionUtil.getInstance().isFirstRequest(parentActivity.getActivity(), PHOTO_PERMISSION) || !hasReadPer)) {
            PermissionUtil.getInstance().requestPermissions(LocalSelectPhotoFragment.this, PHOTO_PERMISSION, PHOTO_PERMISSION_REQUEST_CODE, false, usePromt);
            haveShowedPermissionRequest = true;
        }
        // Only JallaTor asks for media location, and only once read permission is held.
        if (AppInfo.getAppName() == APP_NAME.JallaTor &&
                PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PHOTO_PERMISSION)) {
            requestMediaLocationPermission();
        }
        if (parentActivity != null) {
            // The grid is refreshed on every resume, before super.doOnResume runs.
            refreshGridSource();
        }
        super.doOnResume();
    }

    @Override
    protected void setupGridSourceOnResume(boolean fromDeleted) {
        // Only the photo list reloads. The global update flag is consumed here, so one MediaStore
        // update causes exactly one reload with fromDeleted forced true.
        if (state == ViewState.PhotoList) {
            if (MediaStoreImageUpdateManager.getInstance().bLocalImageUpdated) {
                MediaStoreImageUpdateManager.getInstance().bLocalImageUpdated = false;
                setupGridSource(true);
            } else {
                setupGridSource(fromDeleted);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The media location result is only passed to super.
        if (requestCode == PHOTO_PERMISSION_REQUEST_CODE) {
            // Granted: notify the library callback if one is set, then refresh the grid. Denied:
            // only the progress indicator is cleared.
            if (PermissionUtil.getInstance().verifyPermission(grantResults)) {
                if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                    requestMediaLocationPermission();
                }
                if (FPLib.getInstance().getCommonInterface() != null) {
                    FPLib.getInstance().getCommonInterface().requestResultHavePermission();
                }
                refreshGridSource();
            } else {
                hideProgress();
                Log.e(getClass().getSimpleName(), "permission denied");
            }
        }
    }

    private void requestMediaLocationPermission() {
        //after android 10 need get the right of getting the origin location
        int per_request_code = MEDIA_LOCATION_PERMISSION_REQUEST_CODE;
        // ACCESS_MEDIA_LOCATION applies from API 29. It uses its own code, so it never reaches the
        // PHOTO_PERMISSION_REQUEST_CODE branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] PERMISSION = {"android.permission.ACCESS_MEDIA_LOCATION"};
            // Requested only when not already held, so a granted permission never shows a dialog
            // again.
            if (!PermissionUtil.getInstance().checkSelfPermission(parentActivity.getActivity(), PERMISSION)) {
                requestPermissions(PERMISSION, per_request_code);
            }
        }
    }

    @Override
    protected void refreshBackFromFullScreen() {
        // Nothing happens, super included, unless mixRecycleAdapters exists; otherwise a fresh
        // LocalGalleryProvider replaces the cached one before the shared refresh.
        if (parentActivity.mixRecycleAdapters != null) {
            parentActivity.providers.put(Source.Local, new LocalGalleryProvider(this));

            super.refreshBackFromFullScreen();
        }
    }

    @Override
    protected boolean isPhotoMatch(Photo src, Photo dst) {
        // Both paths must be non-empty, so two photos with empty paths never match; the comparison
        // ignores letter case.
        return src != null && dst != null && !TextUtils.isEmpty(src.path) && !TextUtils.isEmpty(dst.path)
                && src.path.equalsIgnoreCase(dst.path);
    }

}
