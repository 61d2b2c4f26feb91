/*
 * A single shared instance serves every caller. startUpdateUI and loadAllPhotos both finish by
 * calling onGetPhotoComplete(null) on the given listener. mIsLoadPhotoStarted records that loading
 * ran; only reset clears it, together with the inherited photo collections and the profile photo.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;

/**
 * Instagram photos for a book by month. Instagram's sign-in is a sign-in service that answers
 * "not signed in" here, so no photos are loaded: the listener hears that loading is over, with
 * nothing found.
 */
public class InstagramSocialPhotoProvider extends BaseSocialPhotoProvider {
    /**
     * Created eagerly, with a private constructor, so all callers share one set of flags and photo
     * collections.
     */
    private static final InstagramSocialPhotoProvider instance = new InstagramSocialPhotoProvider();

    private LoadPhotoListener mLoadPhotoListener;
    /**
     * Set to true by loadAllPhotos and back to false only by reset.
     */
    private boolean mIsLoadPhotoStarted = false;

    private InstagramSocialPhotoProvider() {
    }

    public static InstagramSocialPhotoProvider getInstance() {
        return instance;
    }

    @Override
    public boolean isStarted() {
        return mIsLoadPhotoStarted;
    }

    @Override
    public void startUpdateUI(LoadPhotoListener loadPhotoListener) {
        mLoadPhotoListener = loadPhotoListener;
        // The first start runs loadAllPhotos. Later starts report completion with null without
        // loading again.
        if (!mIsLoadPhotoStarted) {
            loadAllPhotos(loadPhotoListener);
        } else if (mLoadPhotoListener != null) {
            mLoadPhotoListener.onGetPhotoComplete(null);
        }
    }

    @Override
    public void stopUpdateUI() {
        // Drops the listener but keeps the started flag, so the next start does not load again.
        mLoadPhotoListener = null;
    }

    @Override
    public void reset() {
        // Empties the inherited photo collections and clears the flag, so the next startUpdateUI
        // calls loadAllPhotos again.
        allPhotos.clear();
        allPhotosMap.clear();
        allPhotosDateMap.clear();
        mProfilePhoto = null;
        mLoadPhotoListener = null;
        mIsLoadPhotoStarted = false;
    }

    @Override
    public String getUserId() {
        // Returns the stored token as the user id when signed in, otherwise the literal "Default".
        return InstagramGalleryProvider.hasLoggedIn() ? InstagramGalleryProvider.readToken() : "Default";
    }

    @Override
    public void getUserProfilePhoto(LoadProfilePhotoListener profilePhotoListener) {
        if (profilePhotoListener != null) {
            // Passes mProfilePhoto as it is, which is null after reset.
            profilePhotoListener.onGetPhoto(mProfilePhoto);
        }
    }

    @Override
    public void loadAllPhotos(LoadPhotoListener loadPhotoListener) {
        mLoadPhotoListener = loadPhotoListener;
        // The flag is set before the listener is called, so isStarted is already true inside the
        // callback.
        mIsLoadPhotoStarted = true;
        if (mLoadPhotoListener != null) {
            mLoadPhotoListener.onGetPhotoComplete(null);
        }
    }
}
