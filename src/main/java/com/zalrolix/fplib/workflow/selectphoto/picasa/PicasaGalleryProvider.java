/*
 * Lists the signed-in Google account's albums and photos through the Photos Library REST API and
 * feeds them to the fragment's receiver. enumAlbums and enumPhotos first replay the in-memory
 * caches. Otherwise they start an RxJava task that pages through HTTP calls on an IO thread, posts
 * each album or photo to the main thread as it is parsed, and calls finishGotAlbum on the main
 * thread when the load returns. Photos are kept only when their MIME type is one of the accepted
 * image types, and an album's count is adjusted for each item dropped or kept. An invalid token
 * triggers a token refresh; when a refresh fails, the login status is reset and the receiver is
 * asked to log in again.
 */
package com.zalrolix.fplib.workflow.selectphoto.picasa;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.tools.Utils;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches are built off the main thread and swapped in under the instance lock, which the
 * synchronized enum methods and clearCache also hold.
 */
public class PicasaGalleryProvider extends GoogleGalleryProvider {

    private static final String TAG = "PicasaGalleryProvider";

    public static final String KEY_PHOTO_META_DATA = "mediaMetadata";
    public static final String KEY_PHOTO_HEIGHT = "height";
    public static final String KEY_PHOTO_WIDTH = "width";
    public static final String KEY_PHOTO_BASE_URL = "baseUrl";
    private static final String KEY_PHOTO_MIME_TYPE = "mimeType";
    private static final String KEY_PHOTO_CREATE_TIME = "creationTime";
    private static final String KEY_PHOTO_FILE_NAME = "filename";
    private static final String KEY_PHOTO_MEDIA_ITEMS = "mediaItems";
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_JPEG = "image/jpeg";
    private static final String MIME_TYPE_JPG = "image/jpg";
    private static final String MIME_TYPE_HEIC = "image/heic";
    private static final String MIME_TYPE_HEIF = "image/heif";
    private static final String KEY_ALBUMS = "albums";
    private static final String KEY_ALBUM_COVER_PATH = "coverPhotoBaseUrl";
    private static final String KEY_ALBUM_COUNT = "mediaItemsCount";
    private static final String KEY_ALBUM_NAME = "title";
    private static final String KEY_ID = "id";
    private static final String KEY_NEXT_PAGE_TOKEN = "nextPageToken";

    private static final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Id of the synthetic all-photos album built in loadAlbums; its count goes up for each photo
     * accepted instead of down for each item dropped.
     */
    private static final String DEFAULT_ALBUM_ID = "Picasa-Default-AlbumId-ByRandom";
    /**
     * Compared case-insensitively with server album titles; a match is renamed to the localized
     * photos string and flagged as the auto-backup album.
     */
    private static final String DEFAULT_ALBUM_NAME_AUTO_BACKUP = "Auto Backup";
    /**
     * Albums keyed by id in fetch order, with the synthetic album first; replaced whole by
     * loadAlbums and emptied by clearCache.
     */
    private LinkedHashMap<String, Album> cachedAlbums;
    /**
     * Photos per album id, each inner map keyed by photo id in fetch order; the outer map is
     * created lazily by loadPhotos.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos;

    // Will try to refresh once
    private int retryTime = 0;

    // Set when loading returned no data
    private boolean isNoDatas = false;

    public PicasaGalleryProvider(SelectPhotoFragment f) {
        super(f);
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    /**
     * Fetches one page of up to 50 albums, merges it into albums and posts each new album to the
     * receiver. Returns the next page token, or null when the request fails or the response has no
     * album array, which ends the caller's paging loop.
     */
    private String getAlbums(LinkedHashMap<String, Album> albums, String nextPageToken) {
        JSONObject json = null;
        try {
            int maxTimes = 50;
            StringBuilder url = new StringBuilder("https://content-photoslibrary.googleapis.com/v1/albums");
            url.append("?access_token=").append(GoogleAPIProvider.getInstance().getUserToken());
            url.append("&pageSize=").append(String.valueOf(maxTimes));
            url.append("&fields=albums(coverPhotoBaseUrl,id,mediaItemsCount,title),nextPageToken");

            // The first page is requested with an empty token, so no pageToken parameter is sent
            // for it.
            if (!TextUtils.isEmpty(nextPageToken)) {
                url.append("&pageToken=").append(nextPageToken);
            }
            json = HttpHelper.get(url.toString());
        } catch (Exception e) {
            e.printStackTrace();
            trackGA("getAlbums", Utils.getExceptionLocationInfo(e));
        }
        if (json == null) {
            trackGA("getAlbums", "json==null!");
            return null;
        }

        String nextPage = nextPageToken;
        try {
            JSONArray albumArray = json.optJSONArray(KEY_ALBUMS);
            // optString gives an empty string when there is no further page.
            nextPage = json.optString(KEY_NEXT_PAGE_TOKEN);
            if (albumArray == null) {
                return null;
            }
            for (int i = 0; i < albumArray.length(); i++) {
                // Each album is parsed on its own; a malformed entry is logged and skipped without
                // ending the page.
                try {
                    JSONObject album = albumArray.getJSONObject(i);
                    String aid = album.getString(KEY_ID);
                    // An id already in the map is not rebuilt; only its count is raised by one.
                    Album a = albums.get(aid);
                    if (a == null) {
                        a = new Album();
                        a.from = Source.Picasa;
                        a.id = aid;
                        String name = album.getString(KEY_ALBUM_NAME);
                        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(DEFAULT_ALBUM_NAME_AUTO_BACKUP)) {
                            name = FPLib.getInstance().getContext().getString(R.string.TXT_PHOTOS);
                            a.isAutoBackupOfGoogle = true;
                        }
                        a.name = name;
                        // A null or missing count becomes 0 instead of throwing.
                        if (album.isNull(KEY_ALBUM_COUNT)) {
                            a.count = 0;
                        } else {
                            a.count = album.getInt(KEY_ALBUM_COUNT);
                        }
                        // The cover URL serves as both thumbnail and full path; a missing cover
                        // throws and drops the album.
                        a.thumbPath = album.getString(KEY_ALBUM_COVER_PATH);
                        a.path = a.thumbPath;
                        // Posted before it is stored, so the receiver gets each album while later
                        // pages are still loading.
                        notifyGetAlbum(a);
                        albums.put(aid, a);
                    } else {
                        a.count++;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            trackGA("getAlbums", Utils.getExceptionLocationInfo(e));
        }
        return nextPage;
    }

    /**
     * Returns true when the albums were replayed from the cache synchronously, false when an
     * asynchronous load was started. clearCache empties the map, so the size check also forces a
     * reload after it.
     */
    @Override
    public synchronized boolean enumAlbums() {
        // Use cache first.
        if (cachedAlbums != null && cachedAlbums.size() > 0) {
            // Replays in stored fetch order, with the synthetic album first, checking the receiver
            // before each send.
            for (String s : cachedAlbums.keySet()) {
                if (isReceiverExist()) {
                    receiver.get().gotAlbum(cachedAlbums.get(s));
                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(getRootAlbum());
            }
            return true;
        }
        // Try to get Albums by thread :
        fireGetAlbumTask();
        return false;
    }

    /**
     * Runs loadAlbums on an IO thread and delivers the finish on the main thread; the albums
     * themselves reach the receiver through notifyGetAlbum posts, not through the list passed to
     * onNext.
     */
    private void fireGetAlbumTask() {
        Observable.just(true)
                .map(b -> loadAlbums())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Album>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<Album> ret) {
                        // Finished
                        try {
                            if (isReceiverExist()) {
                                receiver.get().finishGotAlbum(getRootAlbum());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs on a background thread. Builds the synthetic all-photos album, fetches every page of
     * server albums into a fresh map, and publishes that map as cachedAlbums only at the end, so
     * early returns never install a partial cache.
     */
    private ArrayList<Album> loadAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        LinkedHashMap<String, Album> load = new LinkedHashMap<>();
        String uId = GoogleAPIProvider.getInstance().getUserId();
        if (uId == null) {
            // Send empty to end
            notifyGetAlbum(null);
            return albums;
        }

        // Fill root album :
        Album root = new Album();
        root.id = DEFAULT_ALBUM_ID;
        root.count = 100;
        root.name = FPLib.getInstance().getContext().getString(R.string.TXT_PHOTOS);
        root.from = Source.Picasa;
        // The thumbnail comes from the stored string under key picture, falling back to the
        // silhouette drawable when the key is absent or the stored value is empty.
        String p = PersistData.instance().getString("picture", "drawable://" + R.drawable.silhouette);
        if (TextUtils.isEmpty(p)) {
            p = "drawable://" + R.drawable.silhouette;
        }
        root.thumbPath = p;
        root.path = p;
        // The synthetic album is posted and stored first, so it leads both the receiver's list and
        // the cache.
        notifyGetAlbum(root);
        load.put(root.id, root);

        String nextPage = null;
        // Get albums from there :
        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
            // retryTime carries across calls. One failed refresh sets it to 1; the next load gives
            // up at once, sets isNoDatas and resets it to 0; the load after that tries a refresh
            // again.
            if (retryTime >= 1) {
                isNoDatas = true;
                retryTime = 0;
                return albums;
            }

            // Both caches are emptied before the refresh is tried, so a later enumAlbums or
            // enumPhotos call refetches instead of replaying.
            clearCache();
            boolean ret = GoogleAPIProvider.getInstance().refreshToken();
            if (!ret) {
                retryTime++;
                // The login reset and the relogin request are posted to the main thread, because
                // this method runs on an IO thread.
                FPLib.getInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAPIProvider.resetLoginStatus();
                        if (isReceiverExist()) {
                            receiver.get().relogin();
                        }
                    }
                });
                return albums;
            } else {
                // Token refreshed
                nextPage = getAlbums(load, "");
            }
        } else {
            // Token valid , get Albums
            nextPage = getAlbums(load, "");
        }

        // Check and try again?
        if (load.size() == 1) {
            // Give once try to refresh
            if (retryTime >= 1) {
                // Same give-up rule as for an invalid token, sharing the same retryTime counter.
                isNoDatas = true;
                retryTime = 0;
                return albums;
            }
            // A size of 1 means only the synthetic album is in the map, so the first page brought
            // no server album; the token is refreshed once and the first page is fetched again.
            boolean ret = GoogleAPIProvider.getInstance().refreshToken();
            if (!ret) {
                retryTime++;
                FPLib.getInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAPIProvider.resetLoginStatus();
                        if (isReceiverExist()) {
                            receiver.get().relogin();
                        }
                    }
                });
                return albums;
            }
            // A successful refresh leaves retryTime unchanged, so this re-fetch does not count as
            // the one retry.
            nextPage = getAlbums(load, "");
        }

        // Follows tokens until a page returns an empty or null one; a failed page returns null and
        // ends the walk, keeping the albums gathered so far.
        while (!TextUtils.isEmpty(nextPage)) {
            nextPage = getAlbums(load, nextPage);
        }
        if (load.size() <= 0) {
            // failed to get photos
            isNoDatas = true;
            return albums;
        }
        // A null album marks the end of the list for the receiver; it is posted before the cache
        // is published.
        notifyGetAlbum(null);
        // Assigned under the lock that enumAlbums holds, so a replay never sees the map swapped
        // mid-loop.
        synchronized (this) {
            cachedAlbums = load;
        }
        return albums;
    }

    /**
     * Posts to the main thread; the receiver is checked when the post runs, not when it is queued.
     */
    private void notifyGetAlbum(final Album a) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()) {
                receiver.get().gotAlbum(a);
            }
        });
    }

    /**
     * Loads one page of photos of the album.
     *
     * @param photos        list the loaded photos are added to
     * @param nextPageToken token of the page to load
     * @param album         album to load
     * @return the next page token
     */
    private String getPhotos(ArrayList<Photo> photos, String nextPageToken, Album album) {
        // A null list or album returns null, which ends the caller's loop at once.
        if (photos == null || album == null) {
            return null;
        }

        JSONObject photoJson = null;
        String url = "https://photoslibrary.googleapis.com/v1/mediaItems:search";
        url += "?access_token=" + GoogleAPIProvider.getInstance().getUserToken();
        try {
            HashMap<String, String> params = new HashMap<>(2);
            // The first call passes an empty token; later calls pass the token of the previous
            // page.
            params.put("pageToken", nextPageToken);
            // The synthetic album sends an empty albumId instead of its own id.
            params.put("albumId", TextUtils.equals(album.id, DEFAULT_ALBUM_ID) ? "" : album.id);
            int maxTimes = 100;
            params.put("pageSize", String.valueOf(maxTimes));
            // Field mask: base URL, id, filename, creation time and size under mediaMetadata, MIME
            // type, and the next page token.
            StringBuilder filter = new StringBuilder()
                    .append("mediaItems(").append(KEY_PHOTO_BASE_URL).append(",")
                    .append("id,")
                    .append("filename,")
                    .append(KEY_PHOTO_META_DATA).append("(")
                    .append(KEY_PHOTO_CREATE_TIME).append(",")
                    .append(KEY_PHOTO_HEIGHT).append(",")
                    .append(KEY_PHOTO_WIDTH).append("),")
                    .append(KEY_PHOTO_MIME_TYPE).append("),")
                    .append(KEY_NEXT_PAGE_TOKEN);
            params.put("fields", filter.toString());
            // The access token goes in the URL query, while the other values go in the params map
            // passed to HttpHelper.ask.
            photoJson = HttpHelper.ask(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            trackGA("getPhotos", Utils.getExceptionLocationInfo(e));
        }
        // A failed request posts a null photo, the same end signal loadPhotos sends, and returns
        // null to stop paging.
        if (photoJson == null) {
            notifyGetPhoto(album, null);
            trackGA("getPhotos", "json==null!");
            return null;
        }
        JSONArray photoArray = null;
        String nextPage = nextPageToken;
        try {
            photoArray = photoJson.optJSONArray(KEY_PHOTO_MEDIA_ITEMS);
            // optString gives an empty string when there is no further page, which ends paging in
            // loadPhotos.
            nextPage = photoJson.optString(KEY_NEXT_PAGE_TOKEN);
        } catch (Exception e) {
            notifyGetPhoto(album, null);
            trackGA("getPhotos", Utils.getExceptionLocationInfo(e));
        }
        try {
            // A page without mediaItems still returns its token, so paging continues past it.
            if (photoArray == null) {
                return nextPage;
            }
            for (int i = 0; i < photoArray.length(); i++) {
                try {
                    JSONObject photoObject = photoArray.getJSONObject(i);
                    // Invalid media item
                    if (photoObject.isNull(KEY_PHOTO_MIME_TYPE)) {
                        // An item with no MIME type is dropped and lowers the count of every
                        // album, the synthetic one included, unlike the type checks below.
                        album.count--;
                        continue;
                    }
                    String photoId = photoObject.getString("id");
                    String mimeType = photoObject.getString(KEY_PHOTO_MIME_TYPE);
                    // Type filter, in order: anything without image in its MIME type, then PNG
                    // when isNoPNG is set, then any type other than PNG, JPEG, JPG, HEIC and HEIF.
                    // For example, image/gif passes the first check and is dropped by the third.
                    if (!mimeType.contains("image")) {
                        trackGA("getPhotos", "mimeType = image : " + mimeType);
                        // Server albums start from the server's item count, so each dropped item
                        // is subtracted. Example: an album reporting 10 items, with 2 videos and 1
                        // PNG while isNoPNG is set, ends at 7.
                        if (!TextUtils.equals(album.id, DEFAULT_ALBUM_ID)) {
                            album.count--;
                        }
                        continue;
                    }
                    if (isNoPNG() && mimeType.equalsIgnoreCase(MIME_TYPE_PNG)) {
                        trackGA("getPhotos", "mimeType = image/png : " + mimeType);
                        if (!TextUtils.equals(album.id, DEFAULT_ALBUM_ID)) {
                            album.count--;
                        }
                        continue;
                    }
                    if (!mimeType.equalsIgnoreCase(MIME_TYPE_PNG)
                            && !mimeType.equalsIgnoreCase(MIME_TYPE_JPEG)
                            && !mimeType.equalsIgnoreCase(MIME_TYPE_JPG)
                            && !mimeType.equalsIgnoreCase(MIME_TYPE_HEIC)
                            && !mimeType.equalsIgnoreCase(MIME_TYPE_HEIF)) {
                        trackGA("getPhotos", "mimeType != image/png && image/jpeg : " + mimeType);
                        if (!TextUtils.equals(album.id, DEFAULT_ALBUM_ID)) {
                            album.count--;
                        }
                        continue;
                    }

                    // A missing mediaMetadata, filename, width or height throws JSONException and
                    // drops only this item, without changing the count.
                    JSONObject photoMeta = photoObject.getJSONObject(KEY_PHOTO_META_DATA);
                    Photo photo = new Photo();
                    photo.from = Source.Picasa;
                    photo.id = photoId;
                    photo.name = photoObject.getString(KEY_PHOTO_FILE_NAME);
                    photo.height = photoMeta.getInt(KEY_PHOTO_HEIGHT);
                    photo.width = photoMeta.getInt(KEY_PHOTO_WIDTH);

                    // Full-size URL with the photo's own dimensions
                    StringBuilder params = new StringBuilder()
                            .append(photoObject.getString(KEY_PHOTO_BASE_URL))
                            .append("=w").append(Integer.toString(photo.width))
                            .append("-").append("h").append(Integer.toString(photo.height));
                    // The full-size path is the base URL followed by =w and the width, then -h and
                    // the height; a 4032 by 3024 photo gets baseUrl=w4032-h3024.
                    photo.path = params.toString();
                    if (photo.path.endsWith(".heic") || photo.path.endsWith(".HEIC")) {
                        trackGA("getPhotos", "mimeType = image/heic : " + photo.path);
                        if (!TextUtils.equals(album.id, DEFAULT_ALBUM_ID)) {
                            album.count--;
                        }
                        continue;
                    }

                    // The thumbnail is the same base URL with a fixed 256 by 256 suffix, and the
                    // low-res path below uses 800 by 800.
                    params = new StringBuilder()
                            .append(photoObject.getString(KEY_PHOTO_BASE_URL))
                            .append("=w").append("256")
                            .append("-").append("h").append("256");
                    photo.thumbPath = params.toString();

                    params = new StringBuilder()
                            .append(photoObject.getString(KEY_PHOTO_BASE_URL))
                            .append("=w").append("800")
                            .append("-").append("h").append("800");
                    photo.lowResPath = params.toString();

                    // A missing creationTime makes getString throw JSONException and drops just
                    // this photo. A ParseException from the date also drops just this photo.
                    String creationTime = photoMeta.getString(KEY_PHOTO_CREATE_TIME);
                    if (!TextUtils.isEmpty(creationTime)) {
                        // A new formatter is made per photo and set to UTC, because the value ends
                        // in a literal Z; the timestamp is in milliseconds since the epoch. An
                        // empty creationTime leaves timestamp unset.
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_ISO8601, Locale.getDefault());
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date parsed = sdf.parse(creationTime);
                        photo.timestamp = parsed.getTime();
                    }
                    // count rises for every photo accepted into the root album, whose count is not
                    // taken from the server.
                    if (TextUtils.equals(album.id, DEFAULT_ALBUM_ID)) {
                        // The synthetic album starts at the 100 set in loadAlbums, so it ends at
                        // 100 plus the photos accepted.
                        album.count++;
                    }
                    // Add cached photos
                    photos.add(photo);
                    // Notify
                    notifyGetPhoto(album, photo);
                } catch (JSONException | ParseException e) {
                    // Only JSON and date errors are caught per item; any other exception leaves
                    // the loop through the outer catch, which skips the rest of the page but still
                    // returns its token.
                    e.printStackTrace();
                    trackGA("getPhotos", Utils.getExceptionLocationInfo(e));
                }
            }
            return nextPage;
        } catch (Exception e) {
            e.printStackTrace();
            trackGA("getPhotos", Utils.getExceptionLocationInfo(e));
        }
        return nextPage;
    }

    /**
     * Replays a large cached album on an IO thread and sends finishGotAlbum on the main thread
     * after every photo has been queued.
     */
    private void fireCachedPhotosTask(Album a, LinkedHashMap<String, Photo> photos) {
        if (a == null) return;
        Observable.just(a)
                .map(al -> {
                    return cachePhotos(a, photos);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long ret) {
                        // Finished
                        if (isReceiverExist()) {
                            receiver.get().finishGotAlbum(a);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Posts each cached photo to the main thread in map order and returns how many it posted.
     */
    private Long cachePhotos(final Album a, LinkedHashMap<String, Photo> photos) {
        long c = 0;
        for (String s : photos.keySet()) {
            Photo p = photos.get(s);
            c++;
            // Pauses 100 ms before each 50th photo is posted, so the main queue is fed in bursts;
            // 1200 photos give 24 pauses, about 2.4 seconds.
            if (c % 50 == 0) {
                // Sleep
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            notifyCachePhoto(a, p);
        }
        return c;
    }

    private void notifyCachePhoto(final Album a, final Photo p) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()) {
                receiver.get().gotPhoto(a, p);
            }
        });
    }

    /**
     * Returns true when the album was served from the cache synchronously, false when the work was
     * handed off: the root album goes to enumAlbums, and large caches and misses go to background
     * tasks. Passing refresh as true skips the cache.
     */
    @Override
    public synchronized boolean enumPhotos(Album a, boolean refresh) {
        // Root-album requests are answered by listing albums instead of photos.
        if (isRootAlbum(a)) {
            enumAlbums();
            return false;
        }
        if (!refresh && cachedPhotos != null && cachedPhotos.containsKey(a.id)) {

            LinkedHashMap<String, Photo> photos = cachedPhotos.get(a.id);
            // Above 1000 cached photos, replay moves to fireCachedPhotosTask, which posts them in
            // paced batches; 1000 or fewer are sent directly here.
            if (photos.size() > 1000) {
                // Too many cached photos: deliver them on a background task
                fireCachedPhotosTask(a, photos);
                return false;
            }
            // Direct replay goes in stored fetch order and ends with finishGotAlbum for this
            // album.
            for (Object key : photos.keySet()) {
                Photo p = photos.get(key);
                if (isReceiverExist()) {
                    receiver.get().gotPhoto(a, p);
                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(a);
            }
            return true;
        } else {
            // Reset the photo grid before loading
            if (isReceiverExist()) {
                receiver.get().refreshGrid();
            }
        }
        // Reached on a refresh or a cache miss, after the receiver has reset its grid.
        fireGetPhotosTask(a);
        return false;
    }

    /**
     * Runs loadPhotos on an IO thread and sends finishGotAlbum for the album on the main thread
     * once paging is done; the photos themselves arrive through notifyGetPhoto posts.
     */
    private void fireGetPhotosTask(Album a) {
        if (a == null) return;
        Observable.just(a)
                .map(al -> {
                    return loadPhotos(a);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Photo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<Photo> photos) {
                        // Finished
                        if (isReceiverExist()) {
                            receiver.get().finishGotAlbum(a);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs on a background thread. Pages through all photos of the album, posting each as it is
     * parsed, then stores them in cachedPhotos under the album id; an empty result caches nothing,
     * so the next enumPhotos call fetches again.
     */
    private ArrayList<Photo> loadPhotos(Album a) {
        ArrayList<Photo> photos = new ArrayList<>();
        String uId = GoogleAPIProvider.getInstance().getUserId();
        if (uId == null) {
            // Send empty to end
            notifyGetPhoto(a, null);
            return photos;
        }
        if (a == null) {
            // Send empty to end
            notifyGetPhoto(null, null);
            return photos;
        }

        String nextPage = null;
        // Get photos from there :
        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
            // Unlike loadAlbums, there is no retryTime check here: every call with an invalid
            // token tries a refresh.
            clearCache();
            boolean ret = GoogleAPIProvider.getInstance().refreshToken();
            if (!ret) {
                // On a failed refresh, the login reset and the relogin request are posted to the
                // main thread and nothing is cached.
                FPLib.getInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAPIProvider.resetLoginStatus();
                        if (isReceiverExist()) {
                            receiver.get().relogin();
                        }
                    }
                });
                return photos;
            } else {
                // Token refreshed
                nextPage = getPhotos(photos, "", a);
            }
        } else {
            // Token valid , get photos
            nextPage = getPhotos(photos, "", a);
        }
        // A null from getPhotos after a failed request ends paging, just like an empty token.
        while (!TextUtils.isEmpty(nextPage)) {
            nextPage = getPhotos(photos, nextPage, a);
        }
        if (photos.size() <= 0) {
            // failed to get photos, check
            return photos;
        }
        // Cache
        synchronized (this) {
            // The outer map is created under the lock, so concurrent loads for two albums do not
            // both create it.
            if (cachedPhotos == null) {
                cachedPhotos = new HashMap<>();
            }
        }
        // Keyed by photo id, so a repeated id keeps its first position with the later Photo as its
        // value; the returned list still holds both.
        LinkedHashMap<String, Photo> photoCache = new LinkedHashMap<>();
        try {
            for (int i = 0; i < photos.size(); i++) {
                photoCache.put(photos.get(i).id, photos.get(i));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (photos.size() > 0) {
            a._hasPhotos = true;
        }
        synchronized (this) {
            // The put is done under the instance lock that enumPhotos holds while reading.
            cachedPhotos.put(a.id, photoCache);
        }
        return photos;
    }

    /**
     * Posts on the main thread; a null photo serves as the end signal for an album.
     */
    private void notifyGetPhoto(final Album a, final Photo p) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()) {
                receiver.get().gotPhoto(a, p);
            }
        });
    }

    /**
     * Builds a new Album with only its id set on every call; this is what finishGotAlbum receives
     * after albums are listed.
     */
    @Override
    public Album getRootAlbum() {
        Album a = new Album();
        a.id = "pacasa_root";
        return a;
    }

    /**
     * Empties both maps instead of dropping them, so the enum methods see empty caches and fetch
     * again.
     */
    @Override
    public synchronized void clearCache() {
        if (cachedAlbums != null) {
            cachedAlbums.clear();
        }
        if (cachedPhotos != null) {
            cachedPhotos.clear();
        }
    }

    private void trackGA(String category, String info) {
    }
}
