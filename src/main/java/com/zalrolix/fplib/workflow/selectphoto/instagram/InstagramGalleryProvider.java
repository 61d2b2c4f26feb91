/*
 * Reads the signed-in user's Instagram images for the picker. The stored access token is the only
 * sign-in state. pageFinished and sGetToken take it from a redirect URL, didLogin and hasLoggedIn
 * test for it, and signout removes it. enumAlbums reports the single root album at once.
 * enumPhotos runs loadMedia on an RxJava io thread and hands the images to the receiver on the
 * main thread. Storing a new token also resets a separately stored expired flag to false.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Instagram media of the signed-in user. Sign-in is Instagram's OAuth page in the picker's web
 * view (client id and redirect url from FPLibConfig); the token comes back in the redirect's
 * fragment and is kept in PersistData. The media are one album, the root.
 */
public class InstagramGalleryProvider extends BaseGalleryProvider {
    private static final String KEY_TOKEN = "instagram_access_token";
    private static final String ROOT_ID = "instagram_root";
    private static final String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize";
    /**
     * Asks for one page of at most 100 media items. loadMedia appends the URL-encoded token at the
     * end.
     */
    private static final String MEDIA_URL = "https://graph.instagram.com/me/media?fields=id,caption,media_type,media_url,thumbnail_url,timestamp&limit=100&access_token=";

    private static final String KEY_TOKEN_EXPIRED = "instagram_token_expired";
    /** Login page: client id, redirect url (encoded) and scope. */
    public static final String cLoginURLFormat = AUTHORIZE_URL + "?client_id=%s&redirect_uri=%s&scope=%s&response_type=code";
    /** Media query: fields and token. */
    public static final String cQueryFormatPB = "https://graph.instagram.com/me/media?fields=%s&access_token=%s";
    public static final String cFields = "id,caption,media_type,media_url,thumbnail_url,timestamp";
    public static final String cScope = "user_profile,user_media";
    /**
     * Read once, when the class is initialised, so a config set later is not seen here. The value
     * is "" when the library or its config is absent.
     */
    public static final String cAppID = configValue(false);
    public static final String cRedirectURL = configValue(true);

    /**
     * true gives the redirect URL and false the client id. A null config value becomes "".
     */
    private static String configValue(boolean redirect) {
        if (FPLib.getInstance() == null || FPLib.getInstance().getLibConfig() == null)
            return "";
        String value = redirect ? FPLib.getInstance().getLibConfig().getInstagramUrl()
                : FPLib.getInstance().getLibConfig().getInstagramID();
        return value == null ? "" : value;
    }

    public static boolean hasLoggedIn() {
        // A null or empty stored token both count as signed out. The expired flag is not
        // consulted.
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean getSignStatus() {
        return hasLoggedIn();
    }

    public static String readToken() {
        return getToken();
    }

    public static boolean isTokenExpired() {
        // false when the flag was never stored.
        return PersistData.instance().getBoolean(KEY_TOKEN_EXPIRED, false);
    }

    public static void setTokenExpired(boolean expired) {
        PersistData.instance().putBoolean(KEY_TOKEN_EXPIRED, expired);
    }

    /**
     * Keeps the token of a redirect that carries one (#access_token=...). A redirect with only an
     * authorization code leaves the user signed out: trading the code for a token needs the app's
     * secret, which the app does not hold.
     */
    public static void sGetToken(String url) {
        // For example, "…#access_token=abc&state=1" gives "abc&state=1", which is cut at '&' to
        // "abc". Any "access_token=" matches here, not only one after '#'.
        int hash = url == null ? -1 : url.indexOf("access_token=");
        if (hash < 0)
            return;
        String token = url.substring(hash + "access_token=".length());
        int amp = token.indexOf('&');
        if (amp >= 0)
            token = token.substring(0, amp);
        // An empty value, as in "…access_token=", stores nothing.
        if (!TextUtils.isEmpty(token)) {
            // Storing the token also clears the expired flag. Unlike pageFinished, no receiver is
            // told.
            PersistData.instance().putString(KEY_TOKEN, token);
            setTokenExpired(false);
        }
    }

    public InstagramGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<>(receiver);
    }

    private static String getToken() {
        return PersistData.instance().getString(KEY_TOKEN, null);
    }

    public static void signout() {
        // Only the token is removed; the expired flag keeps its stored value.
        PersistData.instance().remove(KEY_TOKEN);
    }

    @Override
    public boolean didLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public String getLoginURL() {
        // Built at each call from the current config, unlike cAppID and cRedirectURL. Both values
        // are URL-encoded. response_type=token asks for the token in the redirect fragment, which
        // pageFinished reads.
        return AUTHORIZE_URL + "?client_id=" + Uri.encode(FPLib.getInstance().getLibConfig().getInstagramID())
                + "&redirect_uri=" + Uri.encode(FPLib.getInstance().getLibConfig().getInstagramUrl())
                + "&scope=user_profile,user_media&response_type=token";
    }

    /**
     * The redirect to the app's url carries #access_token=...; any other page is ignored.
     */
    @Override
    public void pageFinished(String url) {
        String redirect = FPLib.getInstance().getLibConfig().getInstagramUrl();
        // Only a URL that starts with the configured redirect counts. Every other page of the
        // login flow passes through without touching state or the receiver.
        if (url == null || redirect == null || !url.startsWith(redirect))
            return;
        String token = null;
        // Only "#access_token=" matches here, so a redirect that carries only an error or a code
        // ends in loginFailed.
        int hash = url.indexOf("#access_token=");
        if (hash >= 0) {
            token = url.substring(hash + "#access_token=".length());
            int amp = token.indexOf('&');
            if (amp >= 0)
                token = token.substring(0, amp);
        }
        if (!TextUtils.isEmpty(token)) {
            PersistData.instance().putString(KEY_TOKEN, token);
            setTokenExpired(false);
            if (isReceiverExist())
                receiver.get().loginSuccess();
        } else if (isReceiverExist()) {
            receiver.get().loginFailed();
        }
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        root.id = ROOT_ID;
        root.from = Source.Instagram;
        return root;
    }

    @Override
    public boolean enumAlbums() {
        if (isReceiverExist())
            receiver.get().gotAlbum(getRootAlbum());
        // Returns true because the root album has already been reported by the time this returns.
        return true;
    }

    @Override
    public boolean enumPhotos(final Album album, boolean reload) {
        // Read on the caller's thread and captured by the lambda, so a signout during the load
        // does not change the request.
        final String token = getToken();
        if (TextUtils.isEmpty(token)) {
            if (isReceiverExist())
                receiver.get().relogin();
            return false;
        }
        isEnumeratingPhotos = true;
        // Any exception in loadMedia goes to the error handler. That includes a network failure,
        // an HTTP error status (getInputStream throws on 4xx and 5xx) and malformed JSON. Both
        // handlers run on the main thread.
        Observable.fromCallable(() -> loadMedia(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> {
                    // Cleared on both the success and the error path, so the flag never stays set
                    // after a load ends.
                    isEnumeratingPhotos = false;
                    if (!isReceiverExist())
                        return;
                    for (Photo photo : photos)
                        receiver.get().gotPhoto(album, photo);
                    // false also when every media item was a video or a carousel, since those are
                    // dropped in loadMedia.
                    album._hasPhotos = !photos.isEmpty();
                    receiver.get().finishGotAlbum(album);
                }, error -> {
                    isEnumeratingPhotos = false;
                    if (isReceiverExist())
                        receiver.get().processError();
                });
        return false;
    }

    private static ArrayList<Photo> loadMedia(String token) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        // The token is URL-encoded before it is appended to MEDIA_URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(MEDIA_URL + Uri.encode(token)).openConnection();
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the reader, and the finally block disconnects even when
        // reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line);
        } finally {
            connection.disconnect();
        }
        // Lines are joined without separators, which JSON parsing does not need. A body that is
        // not JSON throws, and the error handler then calls processError.
        JSONArray data = new JSONObject(text.toString()).optJSONArray("data");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        for (int i = 0; data != null && i < data.length(); i++) {
            // getJSONObject throws on an entry that is not an object, which fails the whole load.
            JSONObject item = data.getJSONObject(i);
            // Videos and albums (carousels) are left out: only single images can be printed.
            if (!"IMAGE".equals(item.optString("media_type")))
                continue;
            Photo photo = new Photo();
            photo.id = item.optString("id");
            photo.name = item.optString("caption", photo.id);
            photo.from = Source.Instagram;
            photo.path = item.optString("media_url");
            // All three paths get the same media_url.
            photo.pathFallBack = photo.path;
            photo.lowResPath = photo.path;
            // The media_url fallback applies only when thumbnail_url is absent.
            photo.thumbPath = item.optString("thumbnail_url", photo.path);
            try {
                // A missing timestamp reads as "" and fails to parse, leaving 0.
                photo.timestamp = format.parse(item.optString("timestamp")).getTime();
            } catch (Exception e) {
                photo.timestamp = 0;
            }
            photos.add(photo);
        }
        return photos;
    }
}
