/*
 * Connects the gallery picker to a remote photo service over OAuth. A browser login delivers an
 * access token in the redirect URL fragment, and the token is persisted and reused for
 * authenticated JSON requests. Album lists and each album's assets are fetched on an RxJava IO
 * thread and parsed into Album and Photo objects. These are cached in memory per provider and
 * reported to a weakly held receiver on the main thread, item by item and then with a finish call.
 * Album requests that fail with HTTP 401 clear the stored token and ask the receiver to log in
 * again, and a static flag picks production or staging endpoints for every URL builder.
 */
package com.zalrolix.fplib.workflow.selectphoto.snapfish;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnapFishGalleryProvider extends BaseGalleryProvider {

    /**
     * Preference key under which the access token is persisted; saveToken, readToken and
     * clearToken all use it.
     */
    public static final String kSnapfishToken = "snapfish-Token";
    //sf service
    static String cProductLoginURLFormat = "https://www.snapfish.com/oauth2/auth?client_id=%s&redirect_uri=%s&state=%s";
    /**
     * Asset keys are appended to this endpoint, followed by a height query, by _getThumbnailURL
     * and _getLowResolutionURL.
     */
    static String cProductThumbnailEndPoint = "https://tnl.snapfish.com/assetrenderer/v2/thumbnail/";
    static String cProductServicePictEndPoint = "https://assets.snapfish.com/pict/v2/collection/";

    /**
     * Staging counterparts of the production endpoints, chosen only while bStageServer is true.
     */
    static String cStageLoginURLFormat = "https://us.sf-stg.com/oauth2/auth?client_id=%s&redirect_uri=%s&state=%s";
    static String cStageThumbnailEndPoint = "https://tnl.sf-stg.com/assetrenderer/v2/thumbnail/";
    static String cStageServicePictEndPoint = "https://pct.sf-stg.com/pict/v2/collection/";
    /**
     * Static, yet every constructor call overwrites them from the library config, so all instances
     * share the most recent values.
     */
    static String cAppID;
    static String cAppIDStage;
    /**
     * The constructor replaces this with the configured value. pageFinished matches redirects by
     * this prefix, so it must equal the redirect_uri placed in the login URL.
     */
    static String cRedirectURL = "https://callback.example/services/snapfish_callback.php";
    /**
     * Nothing shown assigns this, so the URL builders here produce production endpoints.
     */
    private static boolean bStageServer = false;
    public static final String SNAPFISH_DRIVE_ROOT = "root";
    /**
     * Static and shared across instances. getSignStatus and getLoginURL reload it from storage,
     * and pageFinished sets it directly on login.
     */
    private static String accessToken;
    /**
     * Page size for asset requests. getPhotos also compares each page's entry count with it to
     * decide whether to request another page.
     */
    private int nPagingCount = 200;
    /**
     * Albums keyed by id in insertion order, so a cached replay keeps server order. The map is
     * created lazily on the first successful album response.
     */
    private LinkedHashMap<String, Album> cachedAlbums;
    /**
     * Photos per album id, each inner map keyed by photo id in server order. An album's entry is
     * replaced wholesale whenever its photos are fetched again.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos;
    /**
     * Ids of albums whose photos are being fetched; enumPhotos refuses to start a second fetch for
     * an id listed here.
     */
    private ArrayList<String> searchingAlbumThread = new ArrayList<>();
    /**
     * True while getAlbums runs, so enumAlbums returns false instead of firing an overlapping
     * request.
     */
    private boolean bSearchingAlbums = false;
    /**
     * Set by the HTTP error callbacks. The album observer's onError consumes it by clearing the
     * token and requesting a relogin.
     */
    private boolean mNeedRetry = false;

    /**
     * Reloads the app IDs and redirect URL from the config, then holds the receiver weakly so the
     * provider does not keep it alive. Of the three clears, only the list's can take effect, since
     * both caches are still null here.
     */
    public SnapFishGalleryProvider(IGalleryReceiver r) {
        super();
        cAppID = FPLib.getInstance().getLibConfig().getSnapfishID();
        cAppIDStage = FPLib.getInstance().getLibConfig().getSnapfishIDStage();
        cRedirectURL = FPLib.getInstance().getLibConfig().getSnapfishUrl();
        if (this.searchingAlbumThread != null) {
            this.searchingAlbumThread.clear();
        }

        if (this.cachedPhotos != null) {
            this.cachedPhotos.clear();
        }

        if (this.cachedAlbums != null) {
            this.cachedAlbums.clear();
        }

        this.receiver = new WeakReference<IGalleryReceiver>(r);
    }

    public static void saveToken(String token) {
        PersistData.instance().putString(kSnapfishToken, token);
    }

    public static String readToken() {
        return PersistData.instance().getString(kSnapfishToken, null);
    }

    public static void clearToken() {
        PersistData.instance().remove(kSnapfishToken);
        accessToken = null;
    }

    @Override
    public boolean didLogin() {
        return getSignStatus();
    }

    /**
     * Refreshes the static token from storage as a side effect. An empty stored string counts as
     * signed out, just like null.
     */
    public static boolean getSignStatus() {
        accessToken = readToken();
        return accessToken != null && accessToken.length() > 0;
    }

    @Override
    public String getLoginURL() {
        // A stored token makes this return null, meaning no login page is needed.
        accessToken = readToken();
        if (accessToken == null || accessToken.length() <= 0)
            return _getLoginURL();
        return null;
    }

    //------------------------------------------------
    // Utilities
    //------------------------------------------------

    private String _getLoginURL() {
        String url;
        // The state parameter carries a fixed label naming the chosen environment.
        if (bStageServer) {
            url = String.format(cStageLoginURLFormat, cAppIDStage, cRedirectURL, "Stage");
        } else {

            url = String.format(cProductLoginURLFormat, cAppID, cRedirectURL, "Product");
        }
        return url;
    }

    /**
     * Paging is offset based: start 200 with count 200 asks for entries 200 to 399 of the album.
     */
    private String _getAssetsURL(String albumID, int start, int count) {
        if (bStageServer)
            return cStageServicePictEndPoint + albumID + "/assets?skip=" + start + "&limit=" + count;
        else
            return cProductServicePictEndPoint + albumID + "/assets?skip=" + start + "&limit=" + count;
    }

    /**
     * Thumbnails request height 400, while the low-resolution variant below requests 600 from the
     * same endpoint.
     */
    private String _getThumbnailURL(String item) {
        if (bStageServer)
            return cStageThumbnailEndPoint + item + "?height=400";
        else
            return cProductThumbnailEndPoint + item + "?height=400";
    }

    private String _getLowResolutionURL(String item) {
        if (bStageServer)
            return cStageThumbnailEndPoint + item + "?height=600";
        else
            return cProductThumbnailEndPoint + item + "?height=600";
    }

    private String _getAlbumsURL() {
        if (bStageServer)
            return cStageServicePictEndPoint + "list?";
        else
            return cProductServicePictEndPoint + "list?";
    }

    /**
     * Called for each page the login web view finishes. On success, the token is the text between
     * "#access_token=" and the first "&", so prefix + "#access_token=abc&expires_in=3600" yields
     * "abc". The token is stored statically and persistently before the receiver hears
     * loginSuccess. Any other URL under the redirect prefix that contains "error" reports
     * loginFailed, and all other pages are ignored.
     */
    @Override
    public void pageFinished(String url) {
        if (url.startsWith(cRedirectURL + "#access_token=")) {
            String token = url.substring((cRedirectURL + "#access_token=").length(), url.indexOf("&"));
            accessToken = token;
            saveToken(token);
            registerSnapfish();
            if (isReceiverExist())
                this.receiver.get().loginSuccess();
        } else if (url.startsWith(cRedirectURL)) {
            if (url.indexOf("error") != -1) {
                if (isReceiverExist())
                    this.receiver.get().loginFailed();
            }
        }
    }

    private void registerSnapfish() {
    }

    //------------------------------------------------
    // Overrides
    //------------------------------------------------

    @Override
    public boolean enumAlbums() {
        // Returns false when signed out or while a fetch is running. True means either the cache
        // was replayed synchronously or a request was fired.
        if (!didLogin())
            return false;
        if (bSearchingAlbums)
            return false;
        // The replay includes the cached root entry that getAlbums adds, and it ends with a
        // freshly built root album.
        if (this.cachedAlbums != null && this.cachedAlbums.size() > 0) {
            for (String key : this.cachedAlbums.keySet()) {
                if (isReceiverExist())
                    this.receiver.get().gotAlbum(this.cachedAlbums.get(key));
            }
            if (isReceiverExist())
                this.receiver.get().finishGotAlbum(getRootAlbum());

        } else {
            String url = _getAlbumsURL();
            fireGetAlbumsTask(url);
        }

        return true;
    }

    /**
     * getAlbums runs on the IO scheduler and the observer runs on the main thread. Each album was
     * already reported during parsing through notifyGetAlbum, so onNext only sends the finish
     * call.
     */
    private void fireGetAlbumsTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.just(url)
                .map(url1 -> getAlbums(url1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Album>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Album> albums) {
                        if (isReceiverExist())
                            receiver.get().finishGotAlbum(getRootAlbum());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from getAlbums lands here, including the RuntimeException
                        // thrown for a "false" result or a 401.
                        if (isReceiverExist())
                            receiver.get().processError();
                        // In the album path only a 401 sets the flag, so only then is the token
                        // discarded and relogin requested. The flag is reset so the next failure
                        // is judged on its own.
                        if (mNeedRetry) {
                            SnapFishGalleryProvider.clearToken();
                            if (isReceiverExist())
                                receiver.get().relogin();
                            mNeedRetry = false;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the IO thread and retries the request once if the first attempt returns null. New
     * albums are named from the first user tag's value, get a cover URL from firstAssetId's
     * thumbnailEncryption, and get a count from the length of assetIdList.
     */
    private ArrayList<Album> getAlbums(String url) {
        bSearchingAlbums = true;
        ArrayList<Album> albums = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            bSearchingAlbums = false;
            return albums;
        }
        JSONObject result = HttpHelper.get_snapfish(url, accessToken, new IHttpErrorReciever() {

            @Override
            public void OnHttpError(int iStatusCode, String error) {
                if (iStatusCode == 401) {
                    mNeedRetry = true;
                }
            }
        });
        if (result == null) {
            result = HttpHelper.get_snapfish(url, accessToken, new IHttpErrorReciever() {

                @Override
                public void OnHttpError(int iStatusCode, String error) {
                    if (iStatusCode == 401) {
                        mNeedRetry = true;
                    }
                }
            });
        }
        if (result != null) {
            // The flag is checked even when the second attempt succeeded, so a 401 on the first
            // attempt still fails the whole fetch.
            if ("false".equalsIgnoreCase(result.optString("result")) || mNeedRetry) {
                bSearchingAlbums = false;
                throw new RuntimeException("Get SnapFish Data Fail!");
            }
            JSONArray array = result.optJSONArray("entities");
            if (this.cachedAlbums == null)
                this.cachedAlbums = new LinkedHashMap<String, Album>();
            // The null check sits in the loop condition, so a response without "entities" yields
            // no albums but still reaches the flag reset.
            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    JSONObject photoItem;

                    photoItem = (JSONObject) array.get(i);

                    String albumId = photoItem.optString("id");
                    if (TextUtils.isEmpty(albumId)) {
                        continue;
                    }
                    // Albums already cached are skipped, so a repeated fetch returns and notifies
                    // only albums not seen before.
                    if (this.cachedAlbums.get(albumId) != null) {
                        continue;
                    }
                    Album album = new Album();
                    album.from = Source.SnapFish;
                    album.parentID = SNAPFISH_DRIVE_ROOT;
                    album.id = albumId;
                    try {
                        JSONArray userTagsArray = photoItem.optJSONArray("userTags");
                        JSONArray assetIdList = photoItem
                                .optJSONArray("assetIdList");
                        JSONObject firstAssetId=photoItem.optJSONObject("firstAssetId");
                        if (userTagsArray != null) {
                            // Only the first tag is read, whatever its key.
                            JSONObject userTagObject = (JSONObject) userTagsArray.get(0);
                            album.name = userTagObject.optString("value");
                        }
                        if (firstAssetId != null) {
                            album.path = _getLowResolutionURL(firstAssetId.optString("thumbnailEncryption"));
                        }

                        if (assetIdList != null) {
                            album.count = assetIdList.length();
                        }

                        // Adding, notifying and caching come after the tag reads in the same try,
                        // so an exception while reading drops the album entirely.
                        albums.add(album);
                        notifyGetAlbum(album);
                        this.cachedAlbums.put(albumId, album);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The root album is cached next to its children so that getParentAlbum can resolve
            // their parentID "root". This happens only once at least one album exists.
            if (this.cachedAlbums.size() > 0) {
                this.cachedAlbums.put(this.getRootAlbum().id, getRootAlbum());
            }
        }
        // Reset on the normal exit; the throwing path resets the flag before it throws.
        bSearchingAlbums = false;
        return albums;
    }

    /**
     * Posts the callback to the main thread, so the receiver hears each album while parsing
     * continues on the IO thread.
     */
    private void notifyGetAlbum(Album album) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist())
                receiver.get().gotAlbum(album);
        });
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return super.enumAlbumsWithoutNotification();
    }

    /**
     * Adds the page's photos to photos and returns the number of entries the page held, skipped
     * ones included.
     */
    private int getPhotosByAssets(Album album, int start, ArrayList<Photo> photos) {
        // Requests one page and retries once on a null response. Unlike getAlbums, any HTTP error
        // status sets mNeedRetry here, not only 401.
        String url = _getAssetsURL(album.id, start, this.nPagingCount);
        JSONObject response = null;

        JSONArray array = null;
        response = HttpHelper.get_snapfish(url, accessToken, new IHttpErrorReciever() {

            @Override
            public void OnHttpError(int iStatusCode, String error) {
                mNeedRetry = true;
            }
        });
        if (response == null) {
            response = HttpHelper.get_snapfish(url, accessToken, new IHttpErrorReciever() {

                @Override
                public void OnHttpError(int iStatusCode, String error) {
                    mNeedRetry = true;
                }
            });
        }
        if (response != null) {
            array = response.optJSONArray("entities");

            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    // Any entry that throws while parsing, such as one without "id" or without
                    // "userTags", is skipped. Its album id is also dropped from
                    // searchingAlbumThread, and the loop goes on with the next entry.
                    JSONObject photoItem = array.getJSONObject(i);

                    String id = photoItem.getString("id");
                    String thumbId = "";
                    String name = "", path = "";
                    int height = 0, width = 0;
                    JSONArray fileArray = photoItem.optJSONArray("files");
                    JSONArray userTagsArray = photoItem.optJSONArray("userTags");
                    // The value of the first tag whose key is "caption", ignoring case, becomes
                    // the photo name.
                    for (int j = 0; j < userTagsArray.length(); j++) {
                        JSONObject userTagObject = (JSONObject) userTagsArray.get(j);
                        if (userTagObject != null
                                && userTagObject.optString("key") != null
                                && userTagObject.optString("key").equalsIgnoreCase("caption")) {
                            name = userTagObject.optString("value");
                            break;
                        }
                    }

                    //filter noPNG image
                    if (isNoPNG()) {
                        // When isNoPNG is set, an entry is skipped if any tag value ends in ".png"
                        // ignoring case, for example "Beach.PNG". Skipped entries still count
                        // toward the returned page size.
                        boolean isPng = false;
                        for (int j = 0; j < userTagsArray.length(); j++) {
                            JSONObject userTagObject = (JSONObject) userTagsArray.get(j);
                            if (userTagObject != null
                                    && userTagObject.optString("key") != null) {
                                String tagValue = userTagObject.optString("value");
                                if (!TextUtils.isEmpty(tagValue)) {
                                    tagValue = tagValue.toLowerCase();
                                }
                                if (tagValue.endsWith(".png")) {
                                    isPng = true;
                                    break;
                                }
                            }
                        }
                        if (isPng)
                            continue;
                    }

                    // HIRES supplies the full-size URL and dimensions, and THUMBNAIL supplies the
                    // key used for the thumbnail and low-resolution URLs. If a file type repeats,
                    // its last occurrence wins.
                    for (int j = 0; fileArray != null && j < fileArray.length(); j++) {
                        JSONObject fileObject = (JSONObject) fileArray.get(j);
                        if (fileObject == null)
                            continue;
                        if ("HIRES".equalsIgnoreCase(fileObject.optString("fileType"))) {
                            path = fileObject.getString("url");
                            width = fileObject.optInt("width");
                            height = fileObject.optInt("height");
                        } else if ("THUMBNAIL".equalsIgnoreCase(fileObject.optString("fileType"))) {
                            thumbId = fileObject.getString("url");
                        } else if ("OLOWERS".equalsIgnoreCase(fileObject.optString("fileType"))) {
                            fileObject.getString("url");
                        }
                    }

                    Photo photo = new Photo();
                    photo.from = Source.SnapFish;
                    photo.id = id;
                    photo.name = name;
                    photo.path = path;
                    // The id ends up as the high-resolution path, and that is the key getPhotos
                    // uses in the per-album cache.
                    photo.id = photo.path;
                    // Without a THUMBNAIL file, thumbId stays empty and both URLs are just the
                    // endpoint plus the height query.
                    photo.thumbPath = this._getThumbnailURL(thumbId);
                    photo.lowResPath = this._getLowResolutionURL(thumbId);
                    photo.width = width;
                    photo.height = height;
                    String date = photoItem.optString("createDate");
                    if (!TextUtils.isEmpty(date)) {
                        try {
                            // createDate is read as seconds and converted to milliseconds, so
                            // "1600000000" becomes 1600000000000. A non-numeric value leaves
                            // timestamp unset.
                            photo.timestamp = Long.parseLong(date) * 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    photos.add(photo);
                } catch (Exception e) {
                    searchingAlbumThread.remove(album.id);
                }
            }
        }

        // Returns the raw entry count, so getPhotos can compare it with the page size even when
        // some entries were filtered out or failed.
        return array == null ? 0 : array.length();
    }

    @Override
    public boolean enumPhotos(Album album, boolean bRefresh) {
        // The root album delegates to album enumeration and returns false. Otherwise cached photos
        // are replayed synchronously unless bRefresh is set, or a fetch starts after refreshGrid
        // unless one for this album is already running.
        if (!didLogin())
            return false;
        if (this.receiver == null || album == null)
            return false;
        if (isRootAlbum(album)) {
            this.enumAlbums();
            return false;
        }

        if (!bRefresh && (this.cachedPhotos != null && this.cachedPhotos.containsKey(album.id))) {
            for (String key : this.cachedPhotos.get(album.id).keySet()) {
                if (isReceiverExist())
                    this.receiver.get().gotPhoto(album, this.cachedPhotos.get(album.id).get(key));
            }
            if (isReceiverExist())
                this.receiver.get().finishGotAlbum(album);
            return true;
        } else {
            if (searchingAlbumThread.contains(album.id))
                return false;

            if (isReceiverExist())
                this.receiver.get().refreshGrid();

            fireGetPhotoTask(album);
            return true;
        }
    }

    /**
     * Photos are reported one by one during getPhotos, so onNext only sends the finish call.
     * Errors reach processError without any token handling.
     */
    private void fireGetPhotoTask(Album album) {
        if (album == null) {
            return;
        }
        Observable.just(album)
                .map(album1 -> getPhotos(album1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Photo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Photo> photos) {
                        if (isReceiverExist())
                            receiver.get().finishGotAlbum(album);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReceiverExist())
                            receiver.get().processError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Marks the album busy, then collects each page into both an ordered list and an id-keyed map
     * until a page comes back short. For 450 entries it requests offsets 0, 200 and 400, and the
     * third page's 50 entries end the loop. It then replaces the album's cache entry.
     */
    private ArrayList<Photo> getPhotos(Album album) {
        searchingAlbumThread.add(album.id);
        ArrayList<Photo> photos = new ArrayList<Photo>();
        LinkedHashMap<String, Photo> subPhotos = new LinkedHashMap<String, Photo>();
        int start = 0;
        ArrayList<Photo> retPhotos = new ArrayList<Photo>();
        int received = getPhotosByAssets(album, start, retPhotos);
        // Paging continues only while a page comes back exactly full, skipped entries included: a
        // page of 200 leads to another request, and a page of 150 or 0 ends the loop.
        while (received > 0) {
            for (int mm = 0; mm < retPhotos.size(); mm++) {
                try {
                    subPhotos.put(retPhotos.get(mm).id, retPhotos.get(mm));
                    photos.add(retPhotos.get(mm));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            for (int mm = 0; mm < retPhotos.size(); mm++) {
                notifyGetPhoto(album, retPhotos.get(mm));
            }

            if (retPhotos.size() > 0) {
                // Set once any page contributes photos; an album whose pages were all filtered out
                // keeps its previous value.
                album._hasPhotos = true;
            }
            if (received != this.nPagingCount) {//no more paging
                break;
            }
            retPhotos.clear();
            start = start + this.nPagingCount;
            received = getPhotosByAssets(album, start, retPhotos);
        }

        // The cache is written even when no photos came back, so the next non-refresh enumPhotos
        // replays an empty album.
        if (this.cachedPhotos == null)
            this.cachedPhotos = new HashMap<String, LinkedHashMap<String, Photo>>();
        this.cachedPhotos.put(album.id, subPhotos);
        // The count is the number of distinct ids, so entries that share a high-resolution path
        // count once.
        album.count = subPhotos.size();
        searchingAlbumThread.remove(album.id);
        return photos;
    }

    private void notifyGetPhoto(Album album, Photo photo) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist())
                receiver.get().gotPhoto(album, photo);
        });
    }

    //------------------------------------------------
    // Public overrides
    //------------------------------------------------
    @Override
    public Album getRootAlbum() {
        // A new object is built on each call, with id "root", an empty name and zero count.
        Album rootAlbum = new Album();
        rootAlbum.from = Source.SnapFish;
        rootAlbum.id = SNAPFISH_DRIVE_ROOT;
        rootAlbum.name = "";
        rootAlbum.count = 0;
        return rootAlbum;
    }

    @Override
    public ArrayList<Album> getLatestAlums() {

        return super.getLatestAlums();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Deletes all cookies along with the token, but only when a token is stored, so the web view's
     * earlier login session is dropped too.
     */
    public static void signout() {
        if (SnapFishGalleryProvider.getSignStatus()) {
            SnapFishGalleryProvider.clearToken();
            CommonUtils.deleteAllCookies();
        }
    }

    @Override
    public Album getParentAlbum(Album cur) {
        // Once albums are cached, this returns the cached parent, or null if that parentID is not
        // cached. Before that it returns a new root album, and cur must not be null in either
        // case.
        if (this.cachedAlbums != null && cur.parentID != null) {
            return this.cachedAlbums.get(cur.parentID);
        } else {
            return this.getRootAlbum();
        }
    }

}
