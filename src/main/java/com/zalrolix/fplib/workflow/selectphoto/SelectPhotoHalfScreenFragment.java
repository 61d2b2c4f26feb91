/*
 * An abstract fragment version of the half-screen picker. It inflates the same collapsed layout,
 * animates the same three ConstraintSets and places the preview and picker fragments with the
 * child fragment manager. The bus handler is tied to onStart and onStop rather than to creation
 * and destruction. The host must pass back presses in through onBackPressed, which returns whether
 * the fragment used them. The preview fragment is cast to SelectPhotoHalfScreenInterface when it
 * becomes the picker's static updater, so the subclass must supply a fragment that implements it.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.jallator.JallaTorGalleryProvider;

import org.greenrobot.eventbus.Subscribe;

public abstract class SelectPhotoHalfScreenFragment extends FBYBaseFragment {

    private static final String TAG = "SelectPhotoHalfScreenActivity";

    /**
     * The three layout states. Each one maps to one ConstraintSet field.
     */
    public enum  SELECTPHOTO_STATUS {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN
    }

    private View rootView;

    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    private ConstraintLayout constraintLayout;

    /**
     * Starts collapsed to match the layout inflated in onCreateView.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;

    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    private Album mLatestAlbum;
    private Source mLatestSource;

    /**
     * Typed as Fragment, but onResume and showFragments cast it to SelectPhotoHalfScreenInterface,
     * so any other fragment throws ClassCastException.
     */
    protected Fragment mPreviewFragment;

    /**
     * Otto Event handler
     * */
    private final Object ottoBusEventHandler = new Object() {
        // The handler is registered in onStart and unregistered in onStop, so events arrive only
        // while the fragment is started. The left button collapses the picker and reports that it
        // closed.
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(final SelectPhotoTopBarLeftButtonEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(final SelectPhotoTopBarRightButtonEvent event) {
            // The right button collapses, reports the close, then calls onDone last.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
            onDone();
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(final SelectPhotoFullScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(final SelectPhotoHalfScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(final SelectPhotoTakePhotoEvent event) {
            // A null event is ignored. Otherwise the photo from the event goes to the subclass.
            if (event == null) {
                return;
            }
            Photo photo = event.getPhoto();
            onCameraPhoto(photo);
        }

    };

    @Override
    protected void release(){
        // The Dropbox cacher is shut down only if initUI has created the picker fragment.
        if (mSelectPhotoMainFragment != null) {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // initUI runs on each onCreateView, so a recreated view gets new ConstraintSets and a new
        // picker fragment.
        rootView = inflater.inflate(R.layout.fplib_activity_selectphoto_collapsescreen,container,false);
        FaceDetectController.getInstance().init(this.getContext());

        initUI();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(ottoBusEventHandler);
       try {
            // If either the album or the source is known, both are passed on. Otherwise the picker
            // starts at Source.Local. A missing picker fragment throws, and the try block only
            // prints the exception.
            if (mSelectPhotoMainFragment != null && (mLatestAlbum != null || mLatestSource != null)) {
                mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }  else {
                mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(ottoBusEventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPreviewFragment != null) {
            // Sets the shared static updater again on each resume. Unlike the activity, nothing
            // here clears it on destroy.
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater((SelectPhotoHalfScreenInterface)mPreviewFragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login request code goes to the picker fragment. All other results go to the Facebook
        // provider, and failures are only logged.
        if (requestCode == JallaTorGalleryProvider.REQUEST_CODE_FP_LOGIN) {
            // Results with the login request code go straight to the picker fragment.
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            try {
                // Facebook login callback
                FacebookGalleryProvider provider = (FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
                provider.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    /**
     * Returns false only when collapsed, so the host handles the press. In full screen the layout
     * drops to half screen. In half screen it collapses only when goBackIfNeeded returns true, and
     * the press counts as used either way.
     */
    public boolean onBackPressed() {
        if (mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            return false;
        } else if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }
        else if (mSelectPhotoMainFragment.goBackIfNeeded()) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }

        // consume the event
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // private functions
    //
    //////////////////////////////////////////////////////////////////////////////
    private void initUI(){
        mConstraintSet_Collpase = new ConstraintSet();
        mConstraintSet_Half = new ConstraintSet();
        mConstraintSet_Full = new ConstraintSet();

        constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.root_layout);
        // The collapsed set must be cloned before any other set is applied, because it records the
        // layout exactly as inflated.
        mConstraintSet_Collpase.clone(constraintLayout);

        // ConstraintSet matches views by id, so these layouts must share ids with root_layout.
        mConstraintSet_Half.clone(getContext(), R.layout.fplib_activity_selectphoto_halfscreen);
        mConstraintSet_Full.clone(getContext(), R.layout.fplib_activity_selectphoto_fullscreen);

        FPLib.getInstance().setSelectPhotoV2Mode(true);
        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        // Unlike the activity, this version does not hide the bottom bar or set the radio modes.
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        // initPreviewFragment must assign mPreviewFragment here, because showFragments calls
        // isAdded on it.
        initPreviewFragment();
        showFragments();
    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        // A null status or the current status returns at once, so there is no repeated transition.
        if (status == null ||  (status != null && mStatus == status) ) {
            return;
        }
        mStatus = status;
        AutoTransition autoTransition = new AutoTransition( );
        // beginDelayedTransition has to run before applyTo so that the change is animated over 250
        // ms. No action bar is toggled here.
        autoTransition.setDuration(250);
        if (status == SELECTPHOTO_STATUS.HALFSCREEN) {
            TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
            mConstraintSet_Half.applyTo(constraintLayout);
        } else if (status == SELECTPHOTO_STATUS.FULLSCREEN) {
            TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
            mConstraintSet_Full.applyTo(constraintLayout);
        } else {
            TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
            mConstraintSet_Collpase.applyTo(constraintLayout);
        }
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return  mStatus;
    }

    public void showSelectPhoto() {
        // The subclass is told the picker opened before the layout changes to half screen.
        onPickerOpened();
        setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
    }

    public void dimissSelectPhoto() {
        setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        onPickerClosed();
    }

    // Restores a Dropbox session when a token exists but the provider is not marked as signed in.
    private void _checkLoginStatus() {
        if (DropboxGalleryProvider.getSignStatus() == false) {
            DropboxGalleryProvider provider = (DropboxGalleryProvider)mSelectPhotoMainFragment.providers.get(Source.Dropbox);
            if (TextUtils.isEmpty(Auth.getOAuth2Token()) == false || DropboxGalleryProvider.getSignStatus() == true) {
                try {
                    provider.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showFragments() {
        // The child fragment manager puts both fragments inside this fragment's own view. Added
        // fragments are only shown, and others replace their container's content.
        FragmentTransaction tansaction = getChildFragmentManager().beginTransaction();
        if (mPreviewFragment.isAdded()) {
            tansaction.show(mPreviewFragment);
        } else {
            tansaction.replace(R.id.layout_content,mPreviewFragment);
        }
        if (mSelectPhotoMainFragment.isAdded()) {
            tansaction.show(mSelectPhotoMainFragment);
        } else {
            tansaction.replace(R.id.layout_selectphoto, mSelectPhotoMainFragment);
        }
        try {
            // The commit tolerates state loss. Any IllegalStateException is printed.
            tansaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Connects the preview fragment to the picker as the static updater.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater((SelectPhotoHalfScreenInterface)mPreviewFragment);
    }

    /**
     *  Overriding Functions
     */
    public abstract void initPreviewFragment();
    /**
     * Subclass hooks for the camera photo, open, close and done events.
     */
    public abstract void onCameraPhoto(Photo photo);
    public abstract void onPickerClosed();
    public abstract void onPickerOpened();
    public abstract void onDone();
}
