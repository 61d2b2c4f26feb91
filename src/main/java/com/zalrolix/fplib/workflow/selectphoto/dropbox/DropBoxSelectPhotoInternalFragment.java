/*
 * A Dropbox photo-picker page that lives inside a parent Dropbox fragment and runs in one of two
 * modes, chosen by mDropboxListAll. The mode decides which adapter and provider it takes from the
 * host's maps keyed by Source. On resume it either starts a web login or, once a token or sign
 * status exists, stores keys and loads the album grid. When an album arrives, the page marks the
 * parent's matching sub-view as initialized. Bottom bar, delete-all and main-fragment lookups go
 * to the parent, so setBottomBar2 and findMainFragment need mDropboxParentFragment set.
 */
package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.DriveSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.DropBoxSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.FullScreenPhotoBrowserActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class DropBoxSelectPhotoInternalFragment extends DriveSelectPhotoFragment {
    /**
     * True selects the DropboxListAll adapter and provider and keeps existing grid items on setup.
     * False selects Dropbox and clears the grid first. The flag also picks which parent flag
     * finishGotAlbum sets.
     */
    public boolean mDropboxListAll = false;
    public DropBoxSelectPhotoFragment mDropboxParentFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mDropboxParentFragment != null) {
            // Called after the base view is built, so the parent is told about this source once
            // root exists.
            mDropboxParentFragment.subViewDidLoaded(source);
        }
        return root;
    }
    @Override
    protected void refreshBackFromFullScreen() {
        // After the full-screen browser closes, only the visible page restores position, and it
        // clears the static flag so sibling pages don't also restore. The target is the
        // long-pressed index plus the browser's offset: longClickPos 5 with offset 3 scrolls to 8
        // and records 8 as the album's operated position.
        if (parentActivity.mixRecycleAdapters != null) {
            // If it's from full screen, only this fragment can response.
            if (FullScreenPhotoBrowserActivity.isFullScreenBack
                    && ((parentActivity.getCurrentSource() == source) || (mDropboxParentFragment != null && mDropboxParentFragment.getCurrentView() == 0)))
            {
                refreshGridSource();
                FullScreenPhotoBrowserActivity.isFullScreenBack = false;
                currentAlbum.latestPosition = longClickPos + FullScreenPhotoBrowserActivity._offsetpos;
                getProvider().setOperatedPosition(currentAlbum, source, currentAlbum.latestPosition);
                mRecyclerView.scrollToPosition(longClickPos + FullScreenPhotoBrowserActivity._offsetpos);
            } else {
                Log.d(this.getClass().getSimpleName(), "onResume refreshGridSource()");
                refreshGridSource();
            }
        }
    }
    @Override
    public void updateDeleteAll() {
        // Delete-all state is handled by the parent, so both modes share one update.
        if (mDropboxParentFragment != null) {
            mDropboxParentFragment.updateDeleteAll();
        }
    }

    @Override
    public boolean finishGotAlbum(Album album) {
        // A null album leaves both parent flags unset. The method returns false whatever super
        // returned.
        super.finishGotAlbum(album);
        if (mDropboxParentFragment != null && album != null) {
            if (mDropboxListAll) {
                mDropboxParentFragment.subViewInitialized = true;
            } else {
                mDropboxParentFragment.subView2Initialized = true;
            }
        }
        return false;
    }

    @Override
    protected void setupPhotoListGridSource(boolean hasMore) {
        try {
            //get album items
            mRecyclerView.setVerticalScrollBarEnabled(true);
            mRecyclerView.setAdapter(getRecyclerViewAdapter());
            // List-all mode keeps earlier items in the adapter. Folder mode empties both the
            // adapter and the recycler's child views before enumerating.
            if (!mDropboxListAll) {
                getRecyclerViewAdapter().clear();
                mRecyclerView.removeAllViews();
            }
            mRecyclerView.setVisibility(View.VISIBLE);

            getProvider().setNoPNG(noPNG);
            getProvider().setSupportSquarePhoto(isSupportSquarePhoto);
            // The PNG and square-photo settings are applied first so this enumeration uses them.
            getProvider().enumPhotos(currentAlbum, hasMore);
            setBottomBar2();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "SelectPhotoFragment->setupGridSource->PhotoList:");
        }
    }
    @Override
    public void doOnResume() {
        // Nothing here runs unless this page's source is current. If a login was underway and
        // there is still no token, it counts as failed and the flag is reset. Otherwise the login
        // web view opens. Once authorized, keys are stored and the list view is shown.
        if (parentActivity.getCurrentSource() == source) {
            DropboxGalleryProvider provider = (DropboxGalleryProvider)getProvider();
            if (TextUtils.isEmpty(Auth.getOAuth2Token()) && !DropboxGalleryProvider.getSignStatus()) {// Not authorized
                if (DropboxGalleryProvider.isLogining) {
                    if (parentActivity.getCurrentSource() == source) {
                        loginFailed();
                        changeViewStateTo(ViewState.PhotoList);
                    }
                    DropboxGalleryProvider.isLogining = false;
                } else if (!getProvider().didLogin() && web != null) {
                    EventBus.getDefault().post(new SelectPhotoFullScreenEvent());
                    web.requestFocus(View.FOCUS_DOWN);
                    showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
                    provider.getLoginURL();
                    changeViewStateTo(ViewState.Login);
                    // Setting the root album here makes browsing start at the top after login.
                    currentAlbum = getProvider().getRootAlbum();
                }
            } else {
                try {
                    provider.storeKeys();
                    changeViewStateTo(ViewState.PhotoList);
                    // Falls back to the root album when there is no album or it has no path.
                    if (currentAlbum == null || currentAlbum.path == null) {
                        currentAlbum = getProvider().getRootAlbum();
                    }
                    // The grid loads only on the first resume after login. The static logged-in
                    // flag then stops later resumes from reloading.
                    if (!DropboxGalleryProvider.GetLoggedIn()) {
                        setupGridSource(false);
                    }
                    DropboxGalleryProvider.setLoggedIn(true);
                    EventBus.getDefault().post(new SelectPhotoHalfScreenEvent());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The base resume always runs, whichever branch was taken.
        super.doOnResume();
    }

    @Override
    public void processError() {
        // Select-all is disabled and progress hidden even when no activity is attached. Only the
        // dialog needs the activity.
        if (parentActivity != null) {
            parentActivity.setenableSelectAll(false);
        }
        hideProgress();
        if (getActivity() == null) {
            Log.e(TAG, "processError: getActivity = null");
            return;
        }
        AlertDialog.Builder diallog = new AlertDialog.Builder(this.getActivity());
        // Add the buttons
        diallog.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO).setMessage(R.string.TXT_DROP_BOX_ERROR).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        diallog.create().show();
    }
    @Override
    public boolean goBackToRoot() {
        boolean goBack = super.goBackToRoot();
        // The shared thumbnail cacher is shut down every time the page returns to root.
        DropboxThumbnailCacher.sharedController().ShutDown();
        return goBack;
    }

    @Override
    public boolean goBackIfNeeded() {
        Boolean goBack = super.goBackIfNeeded();
        // State is read after super has gone back, so the cacher stops only when the result is the
        // photo list.
        if (state == ViewState.PhotoList) {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
        return goBack;
    }
    @Override
    public void showBottomBarWithCamera() {
        // Dropbox pages offer no camera, so the bar is hidden rather than shown.
        if (mSelectPhotoBottomBar != null) {
            mSelectPhotoBottomBar.setVisibility(View.GONE);
        }
    }
    @Override
    protected PhotoAlbumRecycleViewAdapter getRecyclerViewAdapter() {
        if (mDropboxListAll) {
            return parentActivity.mixRecycleAdapters.get(Source.DropboxListAll);
        }
        return parentActivity.mixRecycleAdapters.get(Source.Dropbox);
    }
    @Override
    protected BaseGalleryProvider getProvider() {
        DropboxGalleryProvider provider;
        if (mDropboxListAll) {
            provider = (DropboxGalleryProvider)parentActivity.providers.get(Source.DropboxListAll);
        } else {
            provider = (DropboxGalleryProvider)parentActivity.providers.get(Source.Dropbox);
        }
        // Written on every call, so the provider's list-all setting follows this fragment's mode
        // before each use.
        provider.S_LISTALLPHOTOS = mDropboxListAll;
        return provider;
    }
    @Override
    protected boolean setBottomBar2() {
        // Returns true even without a binding. In that case the parent's bar is not updated.
        if (mBinding == null) {
            return true;
        }
        mBinding.selectPhotoBottomBar.setVisibility(View.GONE);
        mDropboxParentFragment.setBottomBar2();
        mDropboxParentFragment.setBottomNavigationVisible();
        return true;
    }

    @Override
    protected SelectPhotoMainFragment findMainFragment() {
        // The main fragment comes from the parent's parentActivity field, not this fragment's own.
        return mDropboxParentFragment.parentActivity;
    }

}
