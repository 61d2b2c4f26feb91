/*
 * A photo editing screen built on the half-screen photo selection activity, with a
 * PhotoEditFragment as its preview fragment. Back presses, options menu calls, camera photos and
 * picker open and close events are all handed to that fragment. A bus subscriber starts a login
 * when a login-within-flow event arrives.
 */
package com.zalrolix.fplib.workflow.edit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrolix.fplib.FPAccount;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.event.LaunchLoginViewWithinFlowEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.greenrobot.eventbus.Subscribe;

public class PhotoEditActivity extends SelectPhotoHalfScreenActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so login events are received only while
        // the activity exists.
        EventBus.getDefault().register(FPLibBusEventHandler);
        if (FPLib.getInstance().getLibConfig().isSAApp())
            setSelectPhotoRadioMode(true);
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(FPLibBusEventHandler);

    }

    @Override
    public void onBackPressed() {
        // In the collapsed state the fragment handles back and the activity's own back handling is
        // skipped. If there is no fragment, the press is ignored.
        if (getSelectPhotoStatus() == SELECTPHOTO_STATUS.COLLAPSE) {
            if (mPreviewFragment == null)
                return;
            ((PhotoEditFragment)mPreviewFragment).onBackPressed();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment adds its entries first, but the method still returns the base class result.
        if (mPreviewFragment != null) {
            ((PhotoEditFragment) mPreviewFragment).onCreateOptionsMenu(menu);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mPreviewFragment != null) {
            ((PhotoEditFragment)mPreviewFragment).onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initPreviewFragment() {
        // The casts to PhotoEditFragment elsewhere in this class depend on this being the fragment
        // type created.
        mPreviewFragment = new PhotoEditFragment();
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onCameraPhoto(Photo photo) {
        if (mPreviewFragment == null) return;
        mPreviewFragment.cameraPhoto(photo);
    }

    @Override
    public void onPickerOpened(){
        ((PhotoEditFragment)mPreviewFragment).onPickerOpened();
    }

    @Override
    public void onPickerClosed(){
        ((PhotoEditFragment)mPreviewFragment).onPickerClosed();
    }

    private final Object FPLibBusEventHandler = new Object() {
        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(LaunchLoginViewWithinFlowEvent event){
            // Asks for a login only when no account is logged in and a select-photo interface is
            // registered.
            if (!FPAccount.hasLogin() && FPLib.getInstance().getSelectPhotoCommonInterface() != null)
                FPLib.getInstance().getSelectPhotoCommonInterface().loginJallaTor(PhotoEditActivity.this);
        }
    };

}
