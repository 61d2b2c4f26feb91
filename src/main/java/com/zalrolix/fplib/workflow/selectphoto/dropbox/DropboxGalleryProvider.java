/*
 * Lets the user browse a Dropbox account as a photo gallery and sends folders and image files to a
 * weakly held receiver. Login keeps an OAuth2 token in private SharedPreferences, and the static
 * flags and the one shared API client are used by every instance. enumPhotos either replays cached
 * folders and photos or calls fireGetPhotoTask. That task runs loadPhotos on an io thread, which
 * lists the folder page by page and turns each page into Album and Photo objects in
 * enumPhotosPage. Each page's items are posted to the main thread by notifyUpdate, and the
 * per-instance caches are republished after every page. In folder mode, searchingAlbumThread marks
 * albums whose load is still running.
 */
package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserListFolderBuilder;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login state, the token and the client are static and shared by all instances, while the
 * album and photo caches belong to each instance.
 */
public class DropboxGalleryProvider extends BaseGalleryProvider {
    /**
     * Each constructor call sets this from the library config, and getLoginURL passes it to the
     * OAuth flow.
     */
    private static String APP_KEY;

    /**
     * Object.toString gives the class name plus an identity hash, so log lines can be told apart
     * per instance.
     */
    private final String TAG = toString();
    final static public String ACCOUNT_PREFS_NAME = "prefs";
    /**
     * storeKeys saves the OAuth2 access token under this key, and getSignStatus and getAccessToken
     * read it back.
     */
    final private static String ACCESS_SECRET_NAME = "ACCESS_SECRET";

    /**
     * When true (list-all mode), listings are recursive, items are tagged DropboxListAll, folders
     * are neither cached nor replayed, and photos go to listAllCachedPhotos.
     */
    public boolean S_LISTALLPHOTOS = true;
    // Filled by the io-thread load while the main thread replays them, hence synchronized.
    private Map<String, LinkedHashMap<String, Photo>> cachedPhotos = Collections.synchronizedMap(new HashMap<String, LinkedHashMap<String, Photo> >());
    /**
     * Albums keyed by lower-case path, in insertion order, and the root is stored under its empty
     * path; enumPhotos and getParentAlbum look folders up here.
     */
    private Map<String, Album> cachedAlbums = Collections.synchronizedMap(new LinkedHashMap<String, Album>());
    /**
     * Photo maps from list-all loads, keyed by album id and kept apart from cachedPhotos because a
     * recursive listing of the same id holds different photos.
     */
    private Map<String, LinkedHashMap<String, Photo>> listAllCachedPhotos = Collections.synchronizedMap(new HashMap<String, LinkedHashMap<String, Photo> >());

    /**
     * Changed only through setLoggedIn and logOut; didLogin ignores it and checks the stored
     * token.
     */
    private static boolean mLoggedIn;
    /**
     * Set when OAuth starts so that a second getLoginURL call returns without opening the flow
     * again; only logOut resets it.
     */
    public static boolean isLogining;
    public static DropboxAPI<AndroidAuthSession> mApi;
    public Context mContext;
    public static int STARTAUTH = -1;

    /**
     * Ids of albums whose folder-mode load is running. loadPhotos adds an id in folder mode only
     * and removes it on every exit path, and enumPhotos checks it so it does not start a second
     * task.
     */
    private List<String> searchingAlbumThread = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only the receiver is held weakly, so isReceiverExist is checked before each callback and a
     * receiver that has been collected simply gets no more calls.
     */
    public DropboxGalleryProvider(IGalleryReceiver receiver) {
        APP_KEY = FPLib.getInstance().getLibConfig().getDropboxID();
        if (cachedPhotos!=null) {
            cachedPhotos.clear();
        }
        if (searchingAlbumThread!=null) {
            searchingAlbumThread.clear();
        }
        this.receiver = new WeakReference<>(receiver);
    }

    @Override
    public boolean didLogin() {
        // Because this reads the stored token and not mLoggedIn, a token saved in an earlier run
        // still counts as logged in.
        return getSignStatus();
    }

    @Override
    public String getLoginURL() {
        try {
            if (mLoggedIn) {
                logOut();
            } else {
                if (isLogining)
                    return null;
                isLogining = true;
                // The token arrives later through the SDK, and storeKeys must be called afterwards
                // to persist it.
                Auth.startOAuth2Authentication(AppInfo.getApplication(), APP_KEY);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        return null;
    }


    /**
     * Clears the whole preferences file, drops the shared client and resets the last OAuth result
     * the SDK's AuthActivity kept, so a later login starts fresh.
     */
    private static void logOut() {
        clearKeys();
        setLoggedIn(false);
        isLogining = false;
        AuthActivity.result = null;
    }

    public static boolean GetLoggedIn(){
        return mLoggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
        if(loggedIn) {
            // getClient builds the shared client from the stored token when none exists, and the
            // init that follows leaves an existing client in place.
            if(DropboxClientFactory.getClient() != null) {
                SharedPreferences prefs = FPLib.getInstance().getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
                String accessToken = prefs.getString(ACCESS_SECRET_NAME, null);
                DropboxClientFactory.init(accessToken);
            }
        } else {
            DropboxClientFactory.uninit();
        }
    }

    /**
     * Holds one lazily built DbxClientV2 for the process; uninit drops it, so the next getClient
     * rebuilds it from whatever token is stored at that time.
     */
    public static class DropboxClientFactory {

        private static DbxClientV2 sDbxClient;

        public static void init(String accessToken) {
            // Does nothing when a client already exists, so a new token only takes effect after
            // uninit.
            if (sDbxClient == null) {
                // Requests go through OkHttp and the SDK retries them up to three times; the user
                // agent carries the app's version name.
                DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(String.format("FPPB Android/%s", HttpHelper.getVersionName()))
                        .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                        .withAutoRetryEnabled(3)
                        .build();
                sDbxClient = new DbxClientV2(requestConfig, accessToken);
            }
        }
        public static DbxClientV2 getClient() {
            // Falls back to the token in preferences; if none is stored, init is called with null.
            if (sDbxClient == null) {
                Log.e("DropBox", "Client not initialized.");
                SharedPreferences prefs = FPLib.getInstance().getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
                String accessToken = prefs.getString(ACCESS_SECRET_NAME, null);
                init(accessToken);
            }
            return sDbxClient;
        }
        public static void uninit() {
            sDbxClient = null;
        }
    }

    @Override
    public Album getRootAlbum() {
        // The Dropbox v2 API names the root folder by the empty path, so path is "" while id and
        // name are "/".
        Album rootAlbum = new Album();
        rootAlbum.name = "/";
        rootAlbum.id = "/";
        if (S_LISTALLPHOTOS)
            rootAlbum.from = Source.DropboxListAll;
        else
            rootAlbum.from = Source.Dropbox;
        rootAlbum.path = "";
        return rootAlbum;
    }

    @Override
    public boolean enumAlbums() {
        return false;
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    /**
     * Copies the token the SDK holds after OAuth into private preferences. An empty or missing
     * token leaves the stored value unchanged, and apply writes in the background.
     */
    public void storeKeys() {
        try {
            String accessToken = Auth.getOAuth2Token();
            if (!TextUtils.isEmpty(accessToken)) {
                Context applicationContext = FPLib.getInstance().getContext();
                SharedPreferences prefs = applicationContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(ACCESS_SECRET_NAME, accessToken);
                edit.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * edit.clear removes every key in this preferences file, not only the token.
     */
    private static void clearKeys() {
        Context applicationContext = FPLib.getInstance().getContext();
        SharedPreferences prefs = applicationContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
    }

    @Override
    public void pageFinished(String url) {

    }

    @Override
    public boolean enumPhotos(final Album album, final boolean forceUpdate) {
        if (!didLogin() || !isReceiverExist() || album == null)
            return false;
        int count = 0;
        // Folder mode with this album still loading: replays whatever earlier pages have already
        // cached.
        if (!forceUpdate && searchingAlbumThread.contains(album.id) && !S_LISTALLPHOTOS) {//this album is still being loaded
            Log.d(TAG, "searching ==" + album.path + "--" + S_LISTALLPHOTOS);
            if (cachedAlbums!=null) {
                for (String key : new ArrayList<>(cachedAlbums.keySet())) {
                    Album cachedA = cachedAlbums.get(key);
                    // A folder counts as a child when its parentID equals this id, ignoring case.
                    // When the root is asked for, any folder with no parentID other than "/" is
                    // sent as a root child.
                    if (cachedA != null && cachedA.parentID != null && cachedA.parentID.compareToIgnoreCase(album.id) == 0) {
                        if (!S_LISTALLPHOTOS && isReceiverExist())
                            receiver.get().gotPhoto(album, cachedAlbums.get(key));
                        if (count == 0)
                            count = 1;
                    } else if (cachedA != null && cachedA.parentID == null && cachedA.id.compareToIgnoreCase("/") != 0 && album.id.compareToIgnoreCase("/") == 0 && !S_LISTALLPHOTOS)
                    {
                        if (isReceiverExist())
                            receiver.get().gotPhoto(album, cachedAlbums.get(key));
                        if (count == 0)
                            count = 1;
                    }
                }
            }
            // Returns true only when photos for this id are cached. count becomes 1 once any
            // folder or photo was sent, and that sets _hasPhotos.
            if (cachedPhotos!=null && cachedPhotos.containsKey(album.id)) {
                for (String key : cachedPhotos.get(album.id).keySet()) {
                    if (isReceiverExist())
                        receiver.get().gotPhoto(album, cachedPhotos.get(album.id).get(key));
                    if (count == 0)
                        count = 1;
                }
                album._hasPhotos = count != 0;
                if (isReceiverExist())
                    receiver.get().finishGotAlbum(album);
                return true;
            }
            // Nothing cached yet: returns false and leaves delivery to the running task.
            return false;
        } else if (!forceUpdate) {//different albums for all photos and folders, so we need different judgment
            /*  add subfolders and subphotos  */
            if (cachedAlbums!=null) {
                // Cached child folders are replayed only in folder mode, and only when this album
                // is itself cached by path, which enumPhotosPage does at the end of a folder-mode
                // listing.
                for (String key : new ArrayList<>(cachedAlbums.keySet())) {
                    Album cAlbum = cachedAlbums.get(key);
                    if (cAlbum != null && cAlbum.parentID != null && cAlbum.parentID.compareToIgnoreCase(album.id) == 0) {
                        if (cachedAlbums.containsKey(album.path)) {
                            if (receiver != null && !S_LISTALLPHOTOS) {
                                if (isReceiverExist())
                                    receiver.get().gotPhoto(album, cachedAlbums.get(key));
                                if (count == 0)
                                    count = 1;
                            }
                        }
                    } else if (cAlbum != null && cAlbum.parentID == null && cAlbum.id.compareToIgnoreCase("/") != 0 && album.id.compareToIgnoreCase("/") == 0) {
                        if (receiver != null && !S_LISTALLPHOTOS) {
                            if (isReceiverExist())
                                receiver.get().gotPhoto(album, cachedAlbums.get(key));
                        }
                    }
                }
            }
            // Folder mode with photos cached: replays them, finishes, and returns true even when
            // the map is empty.
            if (cachedPhotos!=null && cachedPhotos.containsKey(album.id) && !S_LISTALLPHOTOS) {
                for (String key : cachedPhotos.get(album.id).keySet()) {
                    if (isReceiverExist())
                        receiver.get().gotPhoto(album, cachedPhotos.get(album.id).get(key));
                    if (count == 0)
                        count = 1;
                }
                if (isReceiverExist())
                    receiver.get().finishGotAlbum(album);
                Log.d(TAG, "cache ==" + album.path + "--" + S_LISTALLPHOTOS);
                return true;
            }
            // The list-all cache is keyed separately because the same album id yields a recursive
            // photo list there.
            if (listAllCachedPhotos!=null && S_LISTALLPHOTOS && listAllCachedPhotos.containsKey(album.id)) {
                for (String key : listAllCachedPhotos.get(album.id).keySet()) {
                    if (isReceiverExist())
                        receiver.get().gotPhoto(album, listAllCachedPhotos.get(album.id).get(key));
                    if (count == 0)
                        count = 1;
                }
                if (isReceiverExist())
                    receiver.get().finishGotAlbum(album);
                return true;
            }
        }
        // count is still 0 when forceUpdate is set or nothing was replayed. A task starts unless
        // the id is marked as loading, and the method returns false. Example: list-all mode with
        // no cache never marks ids, so fireGetPhotoTask(album, true) runs and false is returned.
        if (count == 0) {//this album has not parsed or has no subphotos before, count must be 0
            if (!searchingAlbumThread.contains(album.id)) {
                Log.d(TAG, "start task of " + album.path + "mode=" + S_LISTALLPHOTOS);
                this.fireGetPhotoTask(album, S_LISTALLPHOTOS);
            }
        }else {
            return true;
        }
        return false;
    }

    /**
     * Runs loadPhotos on an io thread and reports on the main thread: finishGotAlbum on success
     * and processError on any thrown error. The items themselves were already posted by
     * notifyUpdate.
     */
    private void fireGetPhotoTask(final Album album, final boolean listphotos) {
        if(album == null) return;
        Observable<Album> obserable=Observable.just(album);
        Observable<ArrayList<Photo>> photosObserable=obserable.map(new Function<Album, ArrayList<Photo>>() {
            @Override
            public ArrayList<Photo> apply(Album album) {
                return loadPhotos(album,listphotos);
            }
        });

        photosObserable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Photo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<Photo> photos) {
                if (!isReceiverExist())
                    return;

                try {
                    receiver.get().finishGotAlbum(album);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Lists the folder and follows the cursor until getHasMore is false or the thread is
     * interrupted. After each page it posts the new folders (folder mode) and new photos, queues
     * their thumbnails, and republishes the cache so enumPhotos can replay partial results. Any
     * failure is rethrown as a RuntimeException after the album id is unmarked.
     */
    private ArrayList<Photo> loadPhotos(Album album, boolean listphotos) {
        ArrayList<Photo> retPhotos = new ArrayList<>();
        ListFolderResult result = null;
        try {
            // Marking happens only in folder mode, so a list-all load never blocks another request
            // for the same album.
            if(!listphotos)
                searchingAlbumThread.add(album.id);
            List<JSONObject> pages = new ArrayList<>();
            List<Photo> subFolders = new ArrayList<>();
            LinkedHashMap<String, Photo> tempcachedPics = new LinkedHashMap<String, Photo>();
            DbxClientV2 dbxClientV2 = null;
            // With no stored token nothing is listed, result stays null, the paging loop is
            // skipped, and an empty list is returned.
            if (!TextUtils.isEmpty(getAccessToken())) {
                dbxClientV2 = getDbxClientV2();
                try {
                    if (listphotos) {
                        // List-all mode asks for the whole subtree with media info, so
                        // enumPhotosPage can read time_taken; deleted entries are left out.
                        DbxUserListFolderBuilder builder = dbxClientV2.files().listFolderBuilder(album.path);
                        builder.withRecursive(true);
                        builder.withIncludeMediaInfo(true);
                        builder.withIncludeDeleted(false);
                        builder.withIncludeHasExplicitSharedMembers(false);
                        result = builder.start();
                    } else
                        result = dbxClientV2.files().listFolder(album.path);
                    for (Metadata m:result.getEntries()) {
                        // The SDK's multiline string form of Metadata is JSON, so enumPhotosPage
                        // reads fields by their API names such as .tag, id and path_lower.
                        JSONObject itemJSON = new JSONObject(m.toStringMultiline());
                        pages.add(itemJSON);
                    }
                    enumPhotosPage(pages, album, listphotos, dbxClientV2, retPhotos, subFolders);
                    if (!listphotos)
                        notifyUpdate(album, subFolders, false, false);
                    for(int i = 0;i< retPhotos.size();i++)
                    {
                        try {
                            tempcachedPics.put(retPhotos.get(i).id, retPhotos.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // On the first page every photo is new, so the whole list is posted and each
                    // thumbnail is queued.
                    notifyUpdate(album, retPhotos, listphotos, true);
                    // The thumbnail cacher is started after the first page; later pages only add
                    // tasks.
                    DropboxThumbnailCacher.sharedController().StartCache();
                    if (retPhotos.size() > 0) {
                        album._hasPhotos = true;
                    }
                    // A copy is stored so that later pages do not change a map that enumPhotos may
                    // be reading on the main thread.
                    if (!listphotos)
                        cachedPhotos.put(album.id, new LinkedHashMap<>(tempcachedPics));
                    else
                        listAllCachedPhotos.put(album.id, new LinkedHashMap<>(tempcachedPics));
                    album.count = tempcachedPics.size();
                } catch (DbxException | JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            while (result!=null && result.getHasMore() && !Thread.currentThread().isInterrupted()) {
                pages.clear();
                subFolders.clear();
                // Marks where this page's photos begin, so that only they are posted.
                int previousPhotosSize = retPhotos.size();
                result = dbxClientV2.files().listFolderContinue(result.getCursor());
                for (Metadata m:result.getEntries()) {
                    JSONObject itemJSON = new JSONObject(m.toStringMultiline());
                    pages.add(itemJSON);
                }
                enumPhotosPage(pages, album, listphotos, dbxClientV2, retPhotos, subFolders);
                if (!listphotos) {
                    //only load folders first, load the photos then
                    notifyUpdate(album, subFolders, false, false);
                }
                // The map is rebuilt from every photo so far and keyed by id, so album.count is
                // the number of distinct ids. The cache entry is replaced by a copy after each page,
                // so a partial result is visible while paging continues.
                for(int i = 0;i< retPhotos.size();i++) {
                    try {
                        tempcachedPics.put(retPhotos.get(i).id, retPhotos.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Example: if earlier pages gave 40 photos and this page adds 25, subList(40, 65)
                // posts only the 25 new ones.
                notifyUpdate(album, retPhotos.subList(previousPhotosSize, retPhotos.size()), listphotos, true);
                if (retPhotos.size() > 0) {
                    album._hasPhotos = true;
                }
                if (!listphotos)
                    cachedPhotos.put(album.id, new LinkedHashMap<>(tempcachedPics));
                else
                    listAllCachedPhotos.put(album.id, new LinkedHashMap<>(tempcachedPics));
                album.count = tempcachedPics.size();
            }
            // subFolders is cleared for each page, so after paging this tests only the last page's
            // folders.
            if (retPhotos.size() == 0 && subFolders.size() == 0) {
                searchingAlbumThread.remove(album.id);
                return retPhotos;
            }
            searchingAlbumThread.remove(album.id);
            /**
             * If the dropbox folder has only subfolders but no photos, we add one empty photo to mark current folder has photos.
             */
            if (retPhotos.size() == 0 && subFolders.size() > 0 && !listphotos) {
                Photo p = new Photo();
                retPhotos.add(p);
            }
            return retPhotos;
        } catch (Exception e) {
            e.printStackTrace();
            searchingAlbumThread.remove(album.id);
            // The caught exception is only printed; the subscriber's onError receives this generic
            // RuntimeException.
            throw new RuntimeException("Something went wrong while getting dropbox metadata!");
        }
    }

    /**
     * The array copy is taken on the calling thread, before later pages add to retPhotos or change
     * a subList view. On the main thread each item is sent with 0 in list-all mode or 1 in folder
     * mode, and its thumbPath is queued when addTask is set.
     */
    private void notifyUpdate(Album album,List<Photo> photos,boolean listphotos,boolean addTask){
        final Photo[] photoList=photos.toArray(new Photo[0]);
        AppInfo.getApplication().postInMainQuery(() -> {
            if(isReceiverExist()){
                for(Photo _photo:photoList){
                    if(listphotos)
                        receiver.get().gotPhoto(album,_photo,0);
                    else
                        receiver.get().gotPhoto(album,_photo,1);
                    if(addTask)
                        DropboxThumbnailCacher.sharedController().AddTask(_photo.thumbPath);
                };
            }
        });
    }

    /**
     * Turns one page of entry JSON into Albums for folders and Photos for image files, appending
     * to subFolders and photoList and skipping items already present by equals. Other entry types
     * and non-image files are ignored. In folder mode it ends by caching the listed album under
     * its own path.
     */
    private void enumPhotosPage(final List<JSONObject> array, final Album album, final boolean listphotos, DbxClientV2 dbxClientV2, final ArrayList<Photo> photoList, List<Photo> subFolders) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.get(i);
            String type = item.optString(".tag");
            String name = item.optString("name");
            if ("folder".equals(type)) { // item is a folder or a file
                Album subAlbum = new Album();
                if (listphotos)
                    subAlbum.from = Source.DropboxListAll;
                else
                    subAlbum.from = Source.Dropbox;
                subAlbum.id = item.optString("id");
                subAlbum.path = item.optString("path_lower");
                subAlbum.name = item.optString("name");
                subAlbum.thumbPath = subAlbum.path;
                if (cachedAlbums==null)
                    cachedAlbums = Collections.synchronizedMap(new LinkedHashMap<String, Album>());
                subAlbum.parentID = album.id;

                // Subfolders are cached by path, as is the listed album itself at the end. In
                // list-all mode folders are reported but not cached.
                if (!cachedAlbums.containsKey(subAlbum.path)) {
                    if (!subFolders.contains(subAlbum))
                        subFolders.add(subAlbum);
                    if (!listphotos)
                        cachedAlbums.put(subAlbum.path, subAlbum);
                } else {
                    if (!subFolders.contains(subAlbum))
                        subFolders.add(subAlbum);
                }
            } else if ("file".equals(type)) {
                // Matches by name suffix without checking for a dot, ignoring case.
                if (name.toLowerCase().endsWith("jpg") || name.toLowerCase().endsWith("jpeg") ||
                        name.toLowerCase().endsWith("png") || name.toLowerCase().endsWith("heic") || name.toLowerCase().endsWith("heif")) { //item is a file
                    Photo photo = new Photo();
                    if (listphotos)
                        photo.from = Source.DropboxListAll;
                    else
                        photo.from = Source.Dropbox;
                    photo.id = item.optString("id");
                    photo.name = item.optString("name");
                    photo.size = item.optString("size");
                    String temp = photo.name.substring(photo.name.lastIndexOf("/") + 1);
                    // The key joins a scheme prefix, the lower-case path, the rev and the name, so
                    // a new revision gives a new key. Example: path_lower "/a/b.jpg", rev "r1" and
                    // name "B.jpg" give dropboxthumbnail:\/a/b.jpg/thumb-r1B.jpg.
                    photo.thumbPath = "dropboxthumbnail:\\" + item.optString("path_lower") + "/thumb-" + item.optString("rev") + temp;
                    try {
                        if(dbxClientV2 == null) {
                            dbxClientV2 = getDbxClientV2();
                        }
                        photo.path = "https://db.tt" + item.optString("path_lower");
                        photo.lowResPath = photo.thumbPath;
                        try {
                            // The camera's time_taken from media_info wins over client_modified
                            // when present. The pattern has no zone, so the value is read as UTC
                            // and any trailing text is ignored. On a parse
                            // failure the timestamp is left unset.
                            String time_taken = item.optString("client_modified");
                            JSONObject media_info = (JSONObject) item.opt("media_info");
                            if (media_info != null && media_info.opt("metadata") != null) {
                                JSONObject metadata = (JSONObject) media_info.opt("metadata");
                                if (metadata != null && metadata.opt("time_taken") != null) {
                                    time_taken = metadata.optString("time_taken");
                                }
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = sdf.parse(time_taken);
                            photo.timestamp = date.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        photo.checkSum = item.optString("content_hash");
                        // Duplicates by equals are dropped because recursive and repeated pages
                        // can return the same file.
                        if(!photoList.contains(photo))
                            photoList.add(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (cachedAlbums == null)
            cachedAlbums = Collections.synchronizedMap(new LinkedHashMap<String, Album>());
        // Caching the listed album by its path is what lets a later enumPhotos call replay its
        // children.
        if (!listphotos)
            cachedAlbums.put(album.path, album);
    }

    @Override
    public void release(){
        super.release();
        mContext = null;
        try {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }catch(Exception e){
            e.printStackTrace();
        }
    };

    private DbxClientV2 getDbxClientV2() {
        return DropboxClientFactory.getClient();
    }

    @Override
    public Album getParentAlbum(Album from) {
        // Finds the parent by cutting the path at its last slash. Example: "/a/b" gives "/a",
        // which is looked up in cachedAlbums, while "/a" has index 0 and maps to the root cached
        // under "". When no parent is cached, a new album is built from the child's parentID.
        int index = from.path.lastIndexOf("/");
        /*  root folder: ""  everytime want to parent folder need to find it in hashmap of "" key  */
        if (index == 0 && cachedAlbums != null) {
            Album root = cachedAlbums.get("");
            if (root != null)
                return root;
            else
                return this.getRootAlbum();
        }
        String parentFolder = from.path.substring(0, index);
        Album parent = cachedAlbums.get(parentFolder);
        if (parent == null) {
            parent = new Album();
            parent.id = from.parentID;
            parent.name = parentFolder;
            parent.path = parentFolder;
            // A built parent is always tagged Dropbox, even in list-all mode.
            parent.from = Source.Dropbox;
        }
        return parent;
    }

    @Override
    public String getRootPath() {
        return "/";
    }

    /**
     * The login check looks only at whether a non-empty token is stored.
     */
    public static boolean getSignStatus(){
        SharedPreferences savedInstancesState = FPLib.getInstance().getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        String token = savedInstancesState.getString(ACCESS_SECRET_NAME, null);
        return !TextUtils.isEmpty(token);
    }

    private String getAccessToken() {
        SharedPreferences prefs = FPLib.getInstance().getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(ACCESS_SECRET_NAME, null);
    }

    /**
     * Does nothing unless a token is stored, so in that case isLogining keeps its value.
     */
    public static void signout() {
        if(getSignStatus()) {
            logOut();
        }
    }
}
