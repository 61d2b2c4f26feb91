/*
 * Lists a Facebook user's albums and photos through asynchronous Graph requests. init must run
 * first: it keeps the activity and registers a LoginManager callback that reports loginSuccess or
 * loginFailed to the receiver. getLoginURL starts the SDK sign-in. enumAlbums reports a synthetic
 * profile album at once, then one album per entry of "me/albums". enumPhotos fills a non-root
 * album from its photos edge. The receiver is weakly held and is only called while it still
 * exists, including inside the Graph callbacks.
 */
package com.zalrolix.fplib.workflow.selectphoto.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Facebook photos through the Graph API. Sign-in goes through the Facebook SDK's LoginManager,
 * whose result comes back in callbackManager (the activities pass their results on to it).
 * Without a current access token the user is not signed in.
 */
public class FacebookGalleryProvider extends BaseGalleryProvider {
    /**
     * A local marker for the root, not a Graph id. "me" as the profile album id also selects the
     * "me/photos" path in enumPhotos.
     */
    private static final String ROOT_ID = "facebook_root";
    private static final String PROFILE_ALBUM_ID = "me";
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_photos");
    private static final int MAX_PERMISSION_TRY = 2;

    /**
     * Null until init succeeds. While it is null, getLoginURL reports loginFailed instead of
     * starting sign-in.
     */
    public CallbackManager callbackManager;
    /** How many times sign-in was started for this screen; reset when the user leaves it. */
    public int mPermissionTry = 0;
    /**
     * Held weakly, so a cleared reference counts as having no activity and sign-in is refused.
     */
    private WeakReference<Activity> activity;

    public FacebookGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<>(receiver);
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        this.activity = new WeakReference<>(activity);
        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (isReceiverExist())
                        receiver.get().loginSuccess();
                }

                @Override
                public void onCancel() {
                    if (isReceiverExist())
                        receiver.get().loginFailed();
                }

                @Override
                public void onError(FacebookException error) {
                    if (isReceiverExist())
                        receiver.get().loginFailed();
                }
            });
        } catch (RuntimeException e) {
            // The SDK is not initialised: there is no Facebook sign-in on this device.
            e.printStackTrace();
        }
    }

    private static AccessToken currentToken() {
        try {
            AccessToken token = AccessToken.getCurrentAccessToken();
            // An expired token counts as none. SDK exceptions, for example when the SDK is not
            // initialised, also give null. Both lead getSignStatus to false and the enum methods
            // to relogin.
            return token != null && !token.isExpired() ? token : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getSignStatus() {
        return currentToken() != null;
    }

    public static void signout() {
        try {
            LoginManager.getInstance().logOut();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void refreshFacebookToken() {
        try {
            // A refresh starts only when a token exists, expired or not. It runs asynchronously,
            // so currentToken may still see the old token right after.
            if (AccessToken.getCurrentAccessToken() != null)
                AccessToken.refreshCurrentAccessTokenAsync();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean didLogin() {
        return getSignStatus();
    }

    /**
     * Facebook signs in through its own activity, not a web page: this starts it (at most
     * MAX_PERMISSION_TRY times per visit) and returns no URL.
     */
    @Override
    public String getLoginURL() {
        Activity a = activity == null ? null : activity.get();
        // With MAX_PERMISSION_TRY at 2, the first two calls start sign-in and raise mPermissionTry
        // to 1 and then 2. A third call finds 2 < 2 false and only reports loginFailed.
        if (a != null && callbackManager != null && mPermissionTry < MAX_PERMISSION_TRY) {
            mPermissionTry++;
            try {
                LoginManager.getInstance().logInWithReadPermissions(a, PERMISSIONS);
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (isReceiverExist())
                    receiver.get().loginFailed();
            }
        } else if (isReceiverExist()) {
            receiver.get().loginFailed();
        }
        // Always null: the outcome arrives through the callback registered in init, not through a
        // page load.
        return null;
    }

    @Override
    public void pageFinished(String url) {
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        root.id = ROOT_ID;
        root.from = Source.Facebook;
        return root;
    }

    @Override
    public boolean enumAlbums() {
        AccessToken token = currentToken();
        if (token == null) {
            if (isReceiverExist())
                receiver.get().relogin();
            return false;
        }
        // The profile album and every album from the response are reported as children of this
        // root.
        final Album root = getRootAlbum();
        Album profile = new Album();
        profile.id = PROFILE_ALBUM_ID;
        profile.name = "Profile Pictures";
        profile.from = Source.Facebook;
        profile.parentID = ROOT_ID;
        // The profile album is marked as having photos before any are fetched.
        profile._hasPhotos = true;
        if (isReceiverExist())
            receiver.get().gotPhoto(root, profile);

        Bundle params = new Bundle();
        params.putString("fields", "id,name,count,cover_photo");
        // A single page of at most 100 albums is read. The response's paging data is not used.
        params.putString("limit", "100");
        GraphRequest request = GraphRequest.newGraphPathRequest(token, "me/albums", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (!isReceiverExist())
                    return;
                // An error ends the call with processError only; finishGotAlbum is not called.
                if (response.getError() != null) {
                    receiver.get().processError();
                    return;
                }
                // A missing body or missing "data" array counts as an empty list. The loop then
                // does nothing and finishGotAlbum still runs.
                JSONArray data = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null)
                        continue;
                    Album album = new Album();
                    album.id = item.optString("id");
                    album.name = item.optString("name");
                    album.count = item.optInt("count");
                    album.from = Source.Facebook;
                    album.parentID = ROOT_ID;
                    JSONObject cover = item.optJSONObject("cover_photo");
                    // A null fallback keeps a missing cover id null rather than "".
                    album.coverPhotoID = cover == null ? null : cover.optString("id", null);
                    receiver.get().gotPhoto(root, album);
                }
                receiver.get().finishGotAlbum(root);
            }
        });
        request.setParameters(params);
        request.executeAsync();
        // Returns false because the albums arrive later, in the Graph callback.
        return false;
    }

    @Override
    public boolean enumPhotos(final Album album, boolean reload) {
        // The root has no photos of its own, so asking for them lists its albums instead.
        if (isRootAlbum(album))
            return enumAlbums();
        AccessToken token = currentToken();
        if (token == null) {
            if (isReceiverExist())
                receiver.get().relogin();
            return false;
        }
        // Set before the request and cleared first thing in the callback, even when the receiver
        // is gone or the response is an error.
        isEnumeratingPhotos = true;
        Bundle params = new Bundle();
        params.putString("fields", "id,name,images,picture,created_time,width,height");
        params.putString("limit", "200");
        if (PROFILE_ALBUM_ID.equals(album.id))
            params.putString("type", "uploaded");
        // For example, an album with id "123" is read from "123/photos", while the profile album
        // is read from "me/photos" with type=uploaded.
        String path = PROFILE_ALBUM_ID.equals(album.id) ? "me/photos" : album.id + "/photos";
        GraphRequest request = GraphRequest.newGraphPathRequest(token, path, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                isEnumeratingPhotos = false;
                if (!isReceiverExist())
                    return;
                if (response.getError() != null) {
                    receiver.get().processError();
                    return;
                }
                JSONArray data = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
                // The Z pattern accepts offsets written like +0000, as in created_time values.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null)
                        continue;
                    Photo photo = new Photo();
                    photo.id = item.optString("id");
                    // A photo without a name takes its id as its name.
                    photo.name = item.optString("name", photo.id);
                    photo.from = Source.Facebook;
                    photo.width = item.optInt("width");
                    photo.height = item.optInt("height");
                    photo.thumbPath = item.optString("picture", null);
                    // images are listed largest first: the first is the photo, a middle one the
                    // low resolution copy.
                    JSONArray images = item.optJSONArray("images");
                    if (images != null && images.length() > 0) {
                        photo.path = images.optJSONObject(0).optString("source", null);
                        // For example, with 5 sizes, index 0 becomes path and index 5/2 = 2
                        // becomes lowResPath. With one size, both use index 0.
                        photo.lowResPath = images.optJSONObject(images.length() / 2).optString("source", null);
                    } else {
                        // Without "images", all three paths hold the "picture" URL, which may be
                        // null.
                        photo.path = photo.thumbPath;
                        photo.lowResPath = photo.thumbPath;
                    }
                    try {
                        photo.timestamp = format.parse(item.optString("created_time")).getTime();
                    } catch (ParseException | NullPointerException e) {
                        // A missing or unreadable time leaves timestamp at 0. A missing
                        // created_time reads as "", which fails to parse.
                        photo.timestamp = 0;
                    }
                    receiver.get().gotPhoto(album, photo);
                }
                // Only one page of at most 200 photos is read, and _hasPhotos reflects that page
                // alone.
                album._hasPhotos = data != null && data.length() > 0;
                receiver.get().finishGotAlbum(album);
            }
        });
        request.setParameters(params);
        request.executeAsync();
        return false;
    }
}
