/*
 * An abstract activity that hosts a photo picker in three layout states: collapsed, half screen
 * and full screen. It switches between them by animating ConstraintSets on one ConstraintLayout.
 * initUI builds the picker fragment and asks the subclass for a preview fragment, then places both
 * in the layout. Event-bus events and back presses move the screen between the states and call the
 * subclass hooks. The preview fragment is also set as the picker's static updater, which is kept
 * in step across onCreate, onResume and onDestroy.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.zalrolix.fplib.FBYActivity;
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

import org.greenrobot.eventbus.Subscribe;

public abstract class SelectPhotoHalfScreenActivity extends FBYActivity  {

    private static final String TAG = "SelectPhotoHalfScreenActivity";

    /**
     * The three layout states. Each one maps to one ConstraintSet field.
     */
    public enum  SELECTPHOTO_STATUS {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN
    }


    /**
     * The collapsed set is cloned from the inflated layout, and the other two are cloned from
     * their own layout resources. Applying a set moves the views that share ids with the root
     * layout.
     */
    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    private ConstraintLayout constraintLayout;

    /**
     * Starts as COLLAPSE to match the layout inflated in onCreate, so the first
     * setSelectPhotoStatus(COLLAPSE) does nothing.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;

    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    /**
     * Set through setLastestAlbum and read in onStart to restore where the picker was.
     * mLatestSource is read there as well.
     */
    private Album mLatestAlbum;
    private Source mLatestSource;

    protected AddPhotoFragment mPreviewFragment;

    /**
     * Read only in initUI, which runs during onCreate. A later change does not reach a fragment
     * that has already been created.
     */
    protected boolean isRadioMode = true;

    /**
     * Otto Event handler
     * */
    private final Object ottoBusEventHandler = new Object() {
        // The handler is registered in onCreate and unregistered in onDestroy, so these handlers
        // can only run in between. The left button collapses the picker and reports that it
        // closed.
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(final SelectPhotoTopBarLeftButtonEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(final SelectPhotoTopBarRightButtonEvent event) {
            // The right button runs the same closing steps as the left button, then calls onDone
            // last, after the subclass has been told the picker closed.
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
            // A null event is ignored. Otherwise the photo from the event goes to the subclass,
            // which may get a null photo.
            if (event == null) {
                return;
            }
            Photo photo = event.getPhoto();
            onCameraPhoto(photo);
        }

    };

    @Override
    protected void release(){
        // mSelectPhotoMainFragment is non-null only after initUI has run, so the Dropbox cacher is
        // shut down only if the picker was built.
        if (mSelectPhotoMainFragment != null) {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(ottoBusEventHandler);

        setContentView(R.layout.fplib_activity_selectphoto_collapsescreen);

        // The action bar is shown because the screen starts collapsed. setSelectPhotoStatus hides
        // it in the other two states.
        findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
        FaceDetectController.getInstance().init(this);

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ottoBusEventHandler);
        // The static updater is cleared unless the launching intent sets "notReplacePhotoByEdit"
        // to true. With no intent or no extra, it is cleared.
        Intent intent = getIntent();
        boolean bNotReplacePhotoByEdit = false;
        if (intent != null) {
            bNotReplacePhotoByEdit = intent.getBooleanExtra("notReplacePhotoByEdit", false);
        }

        if (bNotReplacePhotoByEdit == false) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
       try {
            // If either the album or the source is known, both are passed on, and one of them may
            // be null. Otherwise the picker starts at Source.Local with no album. Nothing happens
            // if the fragment does not exist.
            if (mSelectPhotoMainFragment != null && (mLatestAlbum != null || mLatestSource != null)) {
                mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }  else if (mSelectPhotoMainFragment != null) {
                mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The updater is static and shared, so it is set again on each resume in case another
        // screen replaced it in the meantime.
        if (mPreviewFragment != null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mPreviewFragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded to the Facebook provider's callback manager. A missing fragment,
        // a missing provider or a failed cast throws, and the exception is only printed.
        try {
            // Facebook login callback
            FacebookGalleryProvider provider = (FacebookGalleryProvider)mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
            provider.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses step down one state. Collapsed uses the default behaviour and full screen
        // drops to half screen. In half screen the picker fragment is asked first, and only when
        // goBackIfNeeded returns true does the screen collapse and report that it closed.
        if (mStatus == SELECTPHOTO_STATUS.COLLAPSE)
            super.onBackPressed();
        else if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }
        else if (mSelectPhotoMainFragment.goBackIfNeeded()) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }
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

        constraintLayout = findViewById(R.id.root_layout);
        // The collapsed set must be cloned before any other set is applied, because it records the
        // layout exactly as inflated.
        mConstraintSet_Collpase.clone(constraintLayout);

        // ConstraintSet matches views by id, so these layouts must use the same view ids as
        // root_layout.
        mConstraintSet_Half.clone(this, R.layout.fplib_activity_selectphoto_halfscreen);
        mConstraintSet_Full.clone(this, R.layout.fplib_activity_selectphoto_fullscreen);

        FPLib.getInstance().setSelectPhotoV2Mode(true);
        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setHideBottomBar(true);
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        // Radio mode and multi-radio mode are always set to opposite values.
        mSelectPhotoMainFragment.setRadioMode(isRadioMode);
        mSelectPhotoMainFragment.setMultiRadioMode(!isRadioMode);

        // initPreviewFragment must assign mPreviewFragment here, because showFragments calls
        // isAdded on it.
        initPreviewFragment();
        showFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.clear();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Menu item ids 1000, 1001 and 1002 select collapsed, half screen and full screen. Any
        // item is reported as handled.
        if (menuItem.getItemId() == 1000) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        } else if (menuItem.getItemId() == 1001) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else if (menuItem.getItemId() == 1002) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }
        return true;
    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        // A null status or the current status returns at once, so the same state causes no
        // repeated transition.
        if (status == null ||  (status != null && mStatus == status) ) {
            return;
        }
        mStatus = status;
        // beginDelayedTransition has to run before applyTo so that the constraint change is
        // animated, here over 250 ms.
        AutoTransition autoTransition = new AutoTransition( );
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
        // The action bar is visible only in the collapsed state.
        findViewById(R.id.actionbar).setVisibility(status == SELECTPHOTO_STATUS.COLLAPSE ? View.VISIBLE : View.GONE);
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return  mStatus;
    }

    public void showSelectPhoto() {
        // The subclass is told the picker opened before the layout changes to half screen.
        onPickerOpened();
        setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.updateTopBar();
        }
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

    /**
     * The following code is SelectPhotoHalfScreen specific data handling functions.
     */
    public void setLastestAlbum(Album album) {
        // Only stores the album. onStart passes it to the picker fragment.
        mLatestAlbum = album;
    }

    public void saveLatestAlbum() {
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.saveLatestAlbum();
        }
    }

    private void showFragments() {
        FragmentTransaction tansaction = getSupportFragmentManager().beginTransaction();
        // An already-added fragment is only shown. Otherwise it replaces whatever is in its
        // container.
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
            // The commit allows state loss, so it does not throw when state has already been
            // saved. Any other IllegalStateException is printed.
            tansaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Connects the preview fragment to the picker through the shared static updater, the same
        // one onResume sets again and onDestroy clears.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mPreviewFragment);
    }

    public void setSelectPhotoRadioMode(boolean isRadio) {
        // Takes effect only if called before onCreate, because initUI reads isRadioMode once.
        isRadioMode = isRadio;
    }

    /**
     *  Overriding Functions
     */
    public abstract void initPreviewFragment();
    /**
     * Subclass hooks. onCameraPhoto gets the photo from a take-photo event, the picker hooks run
     * on open and close, and onDone runs after the right-button close.
     */
    public abstract void onCameraPhoto(Photo photo);
    public abstract void onPickerClosed();
    public abstract void onPickerOpened();
    public abstract void onDone();
}
