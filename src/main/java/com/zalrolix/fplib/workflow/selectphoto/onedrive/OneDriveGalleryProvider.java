/*
 * Lets the photo picker browse a OneDrive account as a tree of albums and photos. One static
 * client, shared by every instance, is built on first demand through the SDK's
 * loginAndBuildClient; later didLogin calls try a silent login, and both routes report to the
 * receiver through mAuthListener and store a signed-in flag in shared preferences. enumPhotos
 * answers from cachedAlbums and cachedPhotos when it can, otherwise pageEnum requests the folder's
 * children with thumbnails. The first page is parsed by loadItemCallback and each later page by
 * loadItemList, which fill the caches and post each folder and accepted image to the receiver on
 * the main thread, while searchingAlbumThread holds the ids whose listing is still in flight.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.onedrive.sdk.authentication.IAccountInfo;
import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.extensions.ThumbnailSet;
import com.onedrive.sdk.logger.LoggerLevel;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Gallery provider for OneDrive photos, including the OneDrive login.
 */
public class OneDriveGalleryProvider extends BaseGalleryProvider {

    private static final String TAG = OneDriveGalleryProvider.class.getSimpleName();

    /**
     * Static and overwritten by each constructor from the library config; read lazily by every
     * authenticator built in createConfig and signout, so it must be set before a client is
     * created.
     */
    public static String CLIENT_ID;
    /**
     * Scopes requested by both authenticators created in this file.
     */
    private static final String[] ACCESS_SCOPES_ARRAY = {"onedrive.readwrite", "onedrive.appfolder"};

    /**
     * Serves both as the preferences file name and as the boolean key inside it.
     */
    private static final String kOneDrivePrefName = "onedrive--pref";
    /**
     * Passed to expand() on the children request so each item arrives with its thumbnail sets,
     * which the loaders read for thumbPath.
     */
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_PAGE = "thumbnails";

    /**
     * Set only by saveInfo; starts false in each process even when readInfo reports a stored
     * sign-in.
     */
    private static boolean mLoggedIn = false;
    /**
     * Shared by all provider instances; null until the build callback in createOneDriveClient
     * succeeds, and reset to null when signout's logout succeeds.
     */
    private static final AtomicReference<IOneDriveClient> mOneDriveClient = new AtomicReference<>();
    /**
     * Keeps a second loginAndBuildClient from starting while one is pending; set by compareAndSet
     * in getOrCreateOneDriveClient and cleared in both build callbacks.
     */
    private static final AtomicBoolean mCreatingClient = new AtomicBoolean(false);

    /**
     * Activity handed to loginAndBuildClient; no client is built once it has been cleared by
     * release.
     */
    private WeakReference<Activity> mActivityWeakReference;

    /**
     * Only tested for null: _doLogin does nothing until setParentActivity has been called.
     */
    private WeakReference<SelectPhotoMainFragment> mParentActiviy;

    /**
     * Key in the item's raw JSON that holds the file's download URL, copied into photo.path.
     */
    public static final String ITEM_DOWNLOAD_URL_KEY = "@content.downloadUrl";
    /**
     * Album id used for the drive root; folders listed under it get this literal as parentID.
     */
    public static final String LIVE_ROOT_PATH = "root";
    /**
     * _getRootPath returns this when it is not empty, otherwise LIVE_ROOT_PATH.
     */
    private String actuallyParentID;

    /**
     * Keyed by item id; holds every folder seen in a listing plus each album whose own page has
     * been parsed.
     */
    private HashMap<String, Album> cachedAlbums = new HashMap<String, Album>();
    /**
     * Album id to its photos keyed by photo id in insertion order, so a photo seen twice
     * overwrites its entry instead of being added again.
     */
    private HashMap<String, LinkedHashMap<String,Photo>> cachedPhotos = new HashMap<>();
    /**
     * Ids of albums with a listing in flight; enumPhotos adds them, and they are removed when the
     * last page is parsed or the first request fails.
     */
    private ArrayList<String> searchingAlbumThread = new ArrayList<String>();

    public OneDriveGalleryProvider(SelectPhotoFragment selectPhotoFragment) {

        // Read before anything can build a client, since the authenticators return CLIENT_ID when
        // asked.
        CLIENT_ID = FPLib.getInstance().getLibConfig().getOnedriveID();

        if (cachedAlbums != null) cachedAlbums.clear();
        if (cachedPhotos != null) cachedPhotos.clear();
        if (searchingAlbumThread != null) searchingAlbumThread.clear();

        // The fragment's parent activity hosts the login, and the fragment itself becomes the
        // receiver for photos and login results.
        mActivityWeakReference = new WeakReference<>(selectPhotoFragment.parentActivity.getActivity());
        receiver = new WeakReference(selectPhotoFragment);
    }

    /**
     * Returns false without listing anything; folders are reached only as children reported by
     * enumPhotos.
     */
    @Override
    public boolean enumAlbums() {
        return false;
    }
    @Override
    public boolean enumAlbumsWithoutNotification(){ return false;}

    /**
     * Falls back to the root whenever the parent is unknown: an empty parentID, or a parentID not
     * in cachedAlbums, gives the root. The cached root object is preferred once the root's page
     * has been parsed, because the loaders store each listed album under its id; otherwise a fresh
     * root from getRootAlbum is returned. Example: an album with parentID "X" that was never
     * listed resolves to the root.
     */
    @Override
    public Album getParentAlbum(Album my) {
        if (my == null) {
            return null;
        }
        Album parent;
        if (my.parentID == null || my.parentID.isEmpty()) {
            parent = getRootAlbum();
        } else {
            parent = cachedAlbums.get(my.parentID);
            if(parent == null){
                parent = getRootAlbum();
                if(cachedAlbums.get(parent.id) != null){
                    parent = cachedAlbums.get(parent.id);
                }

            }
        }
        return  parent;
    }

    @Override
    public Album getRootAlbum() {
        // A new Album on each call; id and name are "root" unless actuallyParentID holds a value.
        Album album = new Album();
        album.name = _getRootPath();
        album.id = _getRootPath();
        album.from = Source.OneDrive;
        return album;
    }

    @Override
    public String getRootPath() {
        return LIVE_ROOT_PATH;
    }

    /**
     * Login is asynchronous, so this only starts work and returns the current flag. First call
     * with no client starts client creation and returns false; a later call with a client but no
     * sign-in starts a silent login and still returns false; the result reaches the receiver
     * through mAuthListener, and once saveInfo(true) has run it returns true without further
     * calls.
     */
    @Override
    public boolean didLogin() {
        if (mOneDriveClient.get() == null) {
            mLoggedIn = false;
            getOrCreateOneDriveClient();
        } else if (mOneDriveClient.get() != null && !mLoggedIn) {
            _doLogin();
        }

        return mLoggedIn;
    }

    @Override
    public void pageFinished(String url) {

    }

    /**
     * Returns null because login here goes through the SDK client rather than a URL.
     */
    @Override
    public String getLoginURL() {
        return null;
    }

    /**
     * Must be called before didLogin can start a silent login, since _doLogin returns early while
     * this reference is null.
     */
    public void setParentActivity(SelectPhotoMainFragment context) {
        mParentActiviy = new WeakReference<>(context);
    }


    /**
     * Returns true only when the album was answered in full from cachedPhotos; false means nothing
     * was sent, a request is already running, or a new request was started. With anyARU true the
     * caches are skipped and a fresh listing is requested.
     */
    @Override
    public boolean enumPhotos(Album my, boolean anyARU) {
        if (!isReceiverExist() || my == null) {
            return false;
        }
        boolean isFind = false;
        // Refused so the same folder's pages are not requested and reported twice.
        if (searchingAlbumThread.contains(my.id)) {
            //正在找不找他
            return false;
        }
        if( !anyARU){
            if (cachedAlbums != null){
                for (String key : cachedAlbums.keySet()) {
                    Album child = cachedAlbums.get(key);
                    // Matches cached folders whose parentID equals this album's id, ignoring case;
                    // root children carry the literal "root", so they match the root album.
                    if( child != null && child.parentID != null && child.parentID.compareToIgnoreCase(my.id) == 0){
                        if( receiver != null ) {
                            // A cached child is forwarded and counted as found only when the album
                            // itself is cached, which holds once its own page has been parsed.
                            if (cachedAlbums.containsKey(my.id) && isReceiverExist()){
                                receiver.get().gotPhoto(my, child);
                            }
                            if(!isFind && cachedAlbums.containsKey(my.id) ) isFind = true;
                        }
                    }
                }
            }

            // An entry exists after any parsed page, even an empty one, so an album already listed
            // with no photos still returns true here with no request.
            if(cachedPhotos != null && cachedPhotos.containsKey(my.id)) {
                for (String key : cachedPhotos.get(my.id).keySet()) {
                    if( isReceiverExist() ){
                        receiver.get().gotPhoto(my,cachedPhotos.get(my.id).get(key));
                    }
                    if(!isFind ) isFind = true;
                }
                if (isReceiverExist())
                    receiver.get().finishGotAlbum(my);
                return true;
            }
        }

        // Reached when nothing was found in the caches; the id is marked before the request so a
        // repeated call is refused until the listing ends or fails.
        if( !isFind ) {
            searchingAlbumThread.add(my.id);
            pageEnum(my, my.id);
        }

        return false;
    }

    @Override
    public void release() {
        // Drops references to the receiver, the parent fragment and the activity; the static
        // client and login flag survive, so the next provider reuses the same client.
        super.release();
        receiver = null;
        mParentActiviy = null;
        mActivityWeakReference.clear();
    }

    /**
     * The first page goes through fireGetItemCallbackTask. Every later page comes back here
     * through getItemListCallback. Parsing and paging both run on the main thread.
     */
    private void fireGetItemListTask(final Album mAlbum,final IItemCollectionPage mItems ,final ArrayList<Item> items, final String mAlbumId) {
        // A null album or id drops the page and ends paging for that album.
        if (mAlbum == null || mAlbumId == null) return;
        Observable.just(mAlbum).map(album -> loadItemList(album, mItems, items))
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<ArrayList<Photo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Photo> photos) {

                        // Each parsed page requests the next one through getItemListCallback, so
                        // pages chain one after another; finishGotAlbum is sent again only when
                        // the last page is reached.
                        if (mItems.getNextPage() != null) {
                            //找下一页
                            mItems.getNextPage().buildRequest().get(getItemListCallback(mAlbum,mAlbumId));
                        } else {
                            //全部找完了,顺便更新下
                            if (isReceiverExist())
                                receiver.get().finishGotAlbum(mAlbum);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each item is posted as its own main-thread message, so the receiver gets them one by one,
     * folders first, in the order they were queued.
     */
    private void notifyGetItemList(final  Album mAlbum, final Photo photo){
        AppInfo.getApplication().postInMainQuery(() -> {
            // 检测receiver的存在状态,这里是消息异步调用通道,有可能导致receiver意外被释放
            if (isReceiverExist()) {
                receiver.get().gotPhoto(mAlbum, photo);
            }
        });
    }

    /**
     * Parses a later page of an album; unlike loadItemCallback, a photo with no thumbnail set is
     * dropped and png files keep the thumbnail as lowResPath. A null or empty page returns an
     * empty list and leaves the caches and searchingAlbumThread untouched.
     */
    private ArrayList<Photo> loadItemList(Album mAlbum, IItemCollectionPage mItems, ArrayList<Item> items) {
        ArrayList<Photo> realItems = new ArrayList<Photo>();
        List<Album> itemAlbums = new ArrayList<Album>();
        if (cachedAlbums == null) {
            cachedAlbums = new HashMap<String, Album>();
        }

        if (items != null && items.size() > 0) {
            for (Item it : items) {
                if (it.folder != null) {
                    try {
                        Album album = new Album();
                        album.from = Source.OneDrive;
                        album.id = it.id;
                        album.path = "folder.jpg";
                        album.thumbPath = "folder.jpg";
                        album.name = it.name;
                        // The folder's child count from OneDrive; replaced by the number of cached
                        // photos once that folder's own page is parsed.
                        album.count = (int) it.folder.childCount;
                        if (mAlbum.id.equalsIgnoreCase(LIVE_ROOT_PATH)) {
                            //这个是面板
                            album.parentID = LIVE_ROOT_PATH;
                        } else {
                            // Below the root, the parent id comes from the item's parentReference,
                            // which matches the album ids used for deeper folders.
                            album.parentID = it.parentReference.id;
                        }
                        // A folder seen for the first time is cached; one already cached is
                        // reported with the cached object, so fields set on it earlier, such as
                        // count and _hasPhotos, are kept.
                        if ( !cachedAlbums.containsKey(album.id) )
                        {
                            if ( !itemAlbums.contains(album) ) itemAlbums.add(album);
                            cachedAlbums.put(album.id,album);
                        } else {
                            itemAlbums.add(cachedAlbums.get(album.id));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else if (it.file != null) {
                    Photo photo = new Photo();
                    photo.from = Source.OneDrive;
                    photo.id = it.id;
                    photo.name = it.name;
                    if (it.createdDateTime != null)
                        photo.timestamp = it.createdDateTime.getTimeInMillis();
                    photo.size = "" + it.size;
                    photo.checkSum = getFileHash(it);
                    // Here, apply the original image size
                    if (it.image != null) {
                        // Only positive dimensions are copied; the long values are narrowed to
                        // int.
                        if (it.image.width > 0)
                            photo.width = (int) (long) it.image.width;
                        if (it.image.height > 0)
                            photo.height = (int) (long) it.image.height;
                    }
                    // Here, there is a way that get the thumb path from information in the metadata of the Item
                    String type = "";
                    try {
                        type = it.file.mimeType;
                        type = type.toLowerCase();
                        // Files are accepted by the suffix of their lowercased MIME type:
                        // "image/jpeg" passes; "image/png" passes unless isNoPNG() is true;
                        // "image/gif" is skipped by continue. A null mimeType throws inside the
                        // try, so that file is dropped too.
                        if( !isNoPNG() ) {
                            if (!type.endsWith("jpg") && !type.endsWith("jpeg") && !type.endsWith("png") && !type.endsWith("heic") && !type.endsWith("heif")) {
                                continue;
                            }
                        }else {
                            if (!type.endsWith("jpg") && !type.endsWith("jpeg") && !type.endsWith("heic")&& !type.endsWith("heif")) {
                                continue;
                            }
                        }

                        try {
                            // The download URL is read from the item's raw JSON; optString yields
                            // an empty string when the key is absent.
                            JSONObject jsonObjectValue = new JSONObject(it.getRawObject().toString());
                            photo.path = jsonObjectValue.optString(ITEM_DOWNLOAD_URL_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (it.thumbnails != null
                                && it.thumbnails.getCurrentPage() != null &&  it.thumbnails.getCurrentPage().size() > 0) {
                            // The last ThumbnailSet in the page is used, and its large URL serves
                            // as both thumbnail and low-resolution path.
                            ThumbnailSet childPage = it.thumbnails.getCurrentPage().get(it.thumbnails.getCurrentPage().size() - 1);
                            if (childPage != null) {
                                photo.lowResPath = childPage.large.url;
                                photo.thumbPath = childPage.large.url;
                            }

                            // Only photos with at least one thumbnail set reach realItems on later
                            // pages.
                            if( !realItems.contains(photo) ) realItems.add(photo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The listed album is cached after its children so getParentAlbum and enumPhotos can
            // find it by id.
            cachedAlbums.put(mAlbum.id,mAlbum);

            for( int m = 0; m < itemAlbums.size(); m++) {
                Album subAlbum = itemAlbums.get(m);
                if (receiver != null) {
                    notifyGetItemList(mAlbum, subAlbum);
                }
            }
            // Keyed by photo id, so a duplicate id in the page keeps one entry holding the last
            // photo with that id.
            LinkedHashMap<String, Photo> itemMap = new LinkedHashMap<String, Photo>();

            for( int m = 0; m < realItems.size(); m++) {
                Photo photo = realItems.get(m);
                try {
                    String id = photo.id;
                    itemMap.put(id, photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for( int m = 0; m < realItems.size(); m++) {
                Photo photo = realItems.get(m);
                notifyGetItemList(mAlbum, photo);
            }

            if( realItems.size() > 0 )
                mAlbum._hasPhotos = true;
            // Pages accumulate in the album's map, and count becomes the total distinct photos so
            // far: 200 photos on the first page plus 150 new ones here gives 350. Folders are not
            // counted.
            if (cachedPhotos.get(mAlbum.id) != null)cachedPhotos.get(mAlbum.id).putAll(itemMap);
            else cachedPhotos.put(mAlbum.id, itemMap);

            if (cachedPhotos.get(mAlbum.id) != null)mAlbum.count = cachedPhotos.get(mAlbum.id).size();
            // Only the last page clears the in-flight mark; earlier pages leave enumPhotos
            // refusing this album.
            if ( mItems.getNextPage() == null) searchingAlbumThread.remove(mAlbum.id);


        }
        return realItems;
    }

    /**
     * Callback for pages after the first: success copies the current page into a list and hands it
     * to fireGetItemListTask; failure only logs the message, which ends paging for that album.
     */
    private DefaultCallback<IItemCollectionPage> getItemListCallback(Album album,String mAlbumID) {
        return new DefaultCallback<IItemCollectionPage>(album,mAlbumID) {
            @Override
            public void success(IItemCollectionPage children) {

                //The first step is to obtain and display all the information on the first layer
                ArrayList<Item> items = new ArrayList<Item>(children.getCurrentPage());
                fireGetItemListTask(album,children,items,mAlbumID);
            }

            @Override
            public void failure(ClientException exc) {
                if( exc != null && exc.getMessage() != null )
                    Log.e(getClass().getSimpleName(),exc.getMessage());
            }
        };
    }

    /**
     * Handles the first page of a listing; a missing album, id, result or page drops it.
     */
    private void fireGetItemCallbackTask(final Album mAlbum, final IItemCollectionPage mResultItem, final String mAlbumId){
        if( mAlbum == null || mAlbumId == null || mResultItem == null || mResultItem.getCurrentPage() == null ) return;
        Observable.just(mAlbum).map(album -> loadItemCallback(album, mResultItem))
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<ArrayList<Photo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Photo> photos) {

                        // finishGotAlbum is sent after the first page even when more pages follow,
                        // and the paging chain sends it again after the last page.
                        if (isReceiverExist())
                            receiver.get().finishGotAlbum(mAlbum);

                        if (mResultItem.getNextPage() != null) {//开始下一页的操作
                            mResultItem.getNextPage().buildRequest().get(getItemListCallback(mAlbum,mAlbumId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same posting as notifyGetItemList; each item becomes its own main-thread message.
     */
    private void notifyGetItemCallback(final  Album mAlbum, final Photo photo){
        AppInfo.getApplication().postInMainQuery(() -> {
            // 检测receiver的存在状态,这里是消息异步调用通道,有可能导致receiver意外被释放
            if (isReceiverExist()) {
                receiver.get().gotPhoto(mAlbum, photo);
            }
        });
    }

    /**
     * Parses the first page of an album into cached folders and photos and returns the accepted
     * photos. Unlike loadItemList, it updates the caches even for an empty page, so an empty
     * folder gets an empty cachedPhotos entry and later enumPhotos calls answer it from the cache.
     */
    protected ArrayList<Photo> loadItemCallback(Album my, IItemCollectionPage mResultItem) {
        ArrayList<Photo> realItems = new ArrayList<Photo>();
        List<Album> itemAlbums = new ArrayList<Album>();
        if (cachedAlbums == null) {
            cachedAlbums = new HashMap<String, Album>();
        }
        for (Item it : mResultItem.getCurrentPage()) {
            if (it.folder != null) {
                try {
                    Album album = new Album();
                    album.from = Source.OneDrive;
                    album.id = it.id;
                    album.path = "folder.jpg";
                    album.thumbPath = "folder.jpg";
                    album.name = it.name;
                    album.count = (int) it.folder.childCount;
                    // Children of the root get the literal "root" as parentID so they match the
                    // root album's id in enumPhotos and getParentAlbum.
                    if (my.id.equalsIgnoreCase(LIVE_ROOT_PATH)) {
                        //这个是面板
                        album.parentID = LIVE_ROOT_PATH;
                    } else {
                        album.parentID = it.parentReference.id;
                    }
                    if ( !cachedAlbums.containsKey(album.id) )
                    {
                        if ( !itemAlbums.contains(album) ) itemAlbums.add(album);
                        cachedAlbums.put(album.id,album);
                    } else {
                        itemAlbums.add(cachedAlbums.get(album.id));
                    }
                } catch (Exception e) {
                    Log.e(OneDriveGalleryProvider.class.getSimpleName(), e.toString());
                }
            } else if (it.file != null) {
                Photo photo = new Photo();
                photo.from = Source.OneDrive;
                photo.id = it.id;
                photo.name = it.name;
                if (it.createdDateTime != null)
                    photo.timestamp = it.createdDateTime.getTimeInMillis();
                // Here, please apply the original image
                if (it.image != null) {
                    if (it.image.width > 0)
                        photo.width = (int) (long) it.image.width;
                    if (it.image.height > 0)
                        photo.height = (int) (long) it.image.height;
                }
                photo.size = "" + it.size;
                photo.checkSum = getFileHash(it);
                // Here, there is a way that get the thumb path from informatin in the metadata of the Item
                String type = "";
                try {
                    type = it.file.mimeType;
                    type = type.toLowerCase();

                    if( !isNoPNG() ) {
                        if (!type.endsWith("jpg") && !type.endsWith("jpeg") && !type.endsWith("png") && !type.endsWith("heif") && !type.endsWith("heic")) {
                            continue;
                        }
                    }else {
                        if (!type.endsWith("jpg") && !type.endsWith("jpeg") && !type.endsWith("heif") && !type.endsWith("heic")) {
                            continue;
                        }
                    }

                    try {
                        JSONObject jsonObjectValue = new JSONObject(it.getRawObject().toString());
                        photo.path = jsonObjectValue.optString(ITEM_DOWNLOAD_URL_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   //获取原始路径

                    if (it.thumbnails != null
                            && it.thumbnails.getCurrentPage() != null &&  it.thumbnails.getCurrentPage().size() > 0) {

                        ThumbnailSet childPage = it.thumbnails.getCurrentPage().get(it.thumbnails.getCurrentPage().size() - 1);
                        if (childPage != null){
                            photo.lowResPath = childPage.large.url;
                            photo.thumbPath = childPage.large.url;
                        }

                    } else {
                        // Without thumbnails both display paths fall back to the full download
                        // URL.
                        photo.lowResPath = photo.path;
                        photo.thumbPath = photo.path;
                    }

                    if( !realItems.contains(photo) ) realItems.add(photo);

                    // For a png file the low-resolution path becomes the full download URL while
                    // thumbPath keeps the thumbnail.
                    if( !isNoPNG() ) {
                        if (type.endsWith("png")) {
                            photo.lowResPath = photo.path;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if( my.id.compareToIgnoreCase(LIVE_ROOT_PATH) == 0){

            cachedAlbums.put(my.id, my);
            if( mResultItem.getCurrentPage() != null && mResultItem.getCurrentPage().size() > 0 && mResultItem.getCurrentPage().get(0) != null && mResultItem.getCurrentPage().get(0).parentReference != null){
                searchingAlbumThread.remove(my.id);
                searchingAlbumThread.add(my.id);
            }
        }

        // Cached again for every album, so getParentAlbum and the enumPhotos checks find it after
        // its first page.
        cachedAlbums.put(my.id, my);

        // 这里其实是要求优先加载完专辑，加载完专辑并且有图片的情况下，将他打包，然后显示
        for( int m = 0; m < itemAlbums.size(); m++) {
            Album subAlbum = itemAlbums.get(m);
            if (receiver != null) {
                notifyGetItemCallback(my, subAlbum);
            }
        }
        LinkedHashMap<String, Photo> itemMap = new LinkedHashMap<String, Photo>();

        for( int m = 0; m < realItems.size(); m++) {
            Photo photo = realItems.get(m);
            try {
                String id = photo.id;
                itemMap.put(id, photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for( int m = 0; m < realItems.size(); m++) {
            Photo photo = realItems.get(m);
            notifyGetItemCallback(my, photo);
        }

        if( realItems.size() > 0 )//这个标记为真实的图片
            my._hasPhotos = true;
        // Merged into any existing map, then count is set to the number of distinct photos cached
        // for this album.
        if (cachedPhotos.get(my.id) != null)cachedPhotos.get(my.id).putAll(itemMap);
        else cachedPhotos.put(my.id, itemMap);

        if (cachedPhotos.get(my.id) != null)my.count = cachedPhotos.get(my.id).size();
        // Without a next page the listing is complete and the album can be requested again.
        if ( mResultItem.getNextPage() == null) searchingAlbumThread.remove(my.id);


        return realItems;
    }

    /**
     * A failure here is reported to the receiver as loginFailed.
     */
    private DefaultCallback<IItemCollectionPage> getItemCallback(Album album,String mAlbumId) {
        // Here, album will be the new original Album

        return new DefaultCallback<IItemCollectionPage>(album,mAlbumId) {
            @Override
            public void success(IItemCollectionPage children) {

                fireGetItemCallbackTask(album,children,mAlbumId);
            }

            @Override
            public void failure(ClientException exc) {
                // Clears the in-flight mark so a later enumPhotos can retry; the message or an
                // empty string is passed, and any non-null string makes _resumeSelectPhotoFragment
                // report loginFailed.
                searchingAlbumThread.remove(mAlbumId);
                _resumeSelectPhotoFragment(exc != null && exc.getMessage() != null ? exc.getMessage() : "");
            }
        };
    }
    // Returns the SHA-1 hash of the file, or null if it is not available
    private String getFileHash(final Item item) {
        if (item.file == null || item.file.hashes == null) {
            return null;
        }
        return item.file.hashes.sha1Hash;
    }

    /**
     * Requests the children of the given album, including their thumbnails.
     * @param my
     * @param mAlbumID
     */
    private void pageEnum(Album my, String mAlbumID) {
        // While no client exists this call may start client creation and return null, and then no
        // children request is sent; otherwise the album's children are requested with thumbnails
        // and handled by getItemCallback.
        if( getOrCreateOneDriveClient() != null ) {
            getOrCreateOneDriveClient().getDrive().getItems(mAlbumID).getChildren().buildRequest().expand(EXPAND_OPTIONS_FOR_CHILDREN_PAGE).get(getItemCallback(my,mAlbumID));
        }

    }

    /**
     * Reports the login result to the receiver; a non-null error means the login failed.
     * @param errorString
     */
    private void _resumeSelectPhotoFragment(String errorString){
        // With no receiver the result is only logged.
        if( receiver == null ){
            Log.e(TAG,"_resumeSelectPhotoFragment--->receiver == null!");
            return;
        }

        // Null means success; any other value, even an empty string, is reported as a failure.
        if (errorString != null){
            if (isReceiverExist())
                receiver.get().loginFailed();
        }
        else {
            if (isReceiverExist())
                receiver.get().loginSuccess();
        }
    }

    private String _getRootPath(){
        if( TextUtils.isEmpty(actuallyParentID) ){
            return LIVE_ROOT_PATH;
        }else{
            return actuallyParentID;
        }
    }

    /**
     * Updates the in-memory flag and the persisted one together; commit writes the preference
     * synchronously.
     */
    private static void saveInfo( final boolean signin) {
        mLoggedIn = signin;

        //save
        SharedPreferences.Editor ed;
        SharedPreferences isSync = FPLib.getInstance().getContext().
                getSharedPreferences(kOneDrivePrefName, Context.MODE_PRIVATE);
        ed = isSync.edit();
        ed.putBoolean(kOneDrivePrefName, signin);
        ed.commit();
    }

    /**
     * Reads the persisted flag, false if never saved; it survives process restarts while mLoggedIn
     * does not.
     */
    public static boolean readInfo() {
        SharedPreferences isSync = FPLib.getInstance().getContext().
                getSharedPreferences(kOneDrivePrefName, Context.MODE_PRIVATE);
        return isSync.getBoolean(kOneDrivePrefName, false);
    }

    public static boolean getSignStatus(){
        return readInfo();
    }

    /**
     * Builds a fresh config on each call whose authenticator supplies the current CLIENT_ID and
     * the fixed scopes, with SDK logging at debug level.
     */
    public static IClientConfig createConfig() {
        final IClientConfig config = DefaultClientConfig.createWithAuthenticator(new MSAAuthenticator() {
            @Override
            public String getClientId() {
                return CLIENT_ID;
            }

            @Override
            public String[] getScopes() {
                return ACCESS_SCOPES_ARRAY;
            }
        });

        config.getLogger().setLoggingLevel(LoggerLevel.Debug);

        return config;
    }

    /**
     * Cookies are deleted first. With a client, its authenticator logs out and, on success, the
     * client is dropped and the stored flag set to false. Without one, a standalone authenticator
     * is initialised against the last activity and logged out; that branch only logs its outcome
     * and leaves both flags as they are.
     */
    public static void signout() {
        CommonUtils.deleteAllCookies();
        if (mOneDriveClient.get() != null) {
            mOneDriveClient.get().getAuthenticator().logout(new ICallback<Void>() {
                @Override
                public void success(Void aVoid) {

                    mOneDriveClient.set(null);
                    saveInfo(false);
                }

                @Override
                public void failure(ClientException error) {
                    error.printStackTrace();
                    Log.e(TAG, "failure: " + error.getMessage());
                }
            });
        } else {
            try {
                MSAAuthenticator authenticator = new MSAAuthenticator() {
                    @Override
                    public String getClientId() {
                        return CLIENT_ID;
                    }

                    @Override
                    public String[] getScopes() {
                        return ACCESS_SCOPES_ARRAY;
                    }
                };

                IClientConfig config = createConfig();
                authenticator.init(config.getExecutors(), config.getHttpProvider(),
                        BaseActivity.getLastPossibleActivity(), config.getLogger());

                authenticator.logout(new ICallback<Void>() {
                    @Override
                    public void success(final Void result) {
                        Log.d(TAG, "success: ");
                    }

                    @Override
                    public void failure(ClientException error) {
                        Log.d(TAG, "failure: " + error);
                    }
                });
            } catch (Exception error) {
                Log.e(TAG, error.getMessage());
            }
        }
    }

    /**
     * Creation starts only when no client exists, the activity is still alive and this call wins
     * the compareAndSet; the result is the current client, which stays null until the build
     * callback succeeds.
     */
    private synchronized IOneDriveClient getOrCreateOneDriveClient() {
        if (mOneDriveClient.get() == null && mActivityWeakReference.get() != null
                && mCreatingClient.compareAndSet(false, true)) {
            createOneDriveClient(mActivityWeakReference.get(),mAuthListener);
        }
        return mOneDriveClient.get();
    }

    /**
     * Static accessor for the shared client; null before a successful build or after signout.
     */
    public static IOneDriveClient getOneDriveClient(){
        return mOneDriveClient.get();
    }

    /**
     * Receives the outcome of both the client build and the silent login: success stores the
     * signed-in flag and reports loginSuccess; failure reports loginFailed and then signs out.
     */
    private DefaultCallback<Void> mAuthListener = new DefaultCallback<Void>(null,null) {
        @Override
        public void success(Void aVoid) {
            saveInfo(true);
            _resumeSelectPhotoFragment(null);

        }

        @Override
        public void failure(ClientException error) {
            _resumeSelectPhotoFragment(error.getMessage());
            signout();
        }
    };

    //Here, launch and automatically log in
    private void _doLogin() {
        try{
            if (mOneDriveClient.get() == null || mParentActiviy == null) {
                return;
            }

            // A silent login reuses the account session the authenticator already holds; its
            // outcome is forwarded to mAuthListener.
            mOneDriveClient.get().getAuthenticator().loginSilent(new ICallback<IAccountInfo>() {
                @Override
                public void success(IAccountInfo accountInfo) {
                    if (mAuthListener != null) {
                        mAuthListener.success(null);
                    }
                }

                @Override
                public void failure(ClientException error) {
                    if (mAuthListener != null) {
                        mAuthListener.failure(error);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the client with a fresh config and the given activity; serviceCreated is told the
     * outcome once the SDK finishes.
     */
    private synchronized void createOneDriveClient(
                                                   final Activity activity,
                                                   final ICallback<Void> serviceCreated) {

        ICallback<IOneDriveClient> cb = new DefaultCallback<IOneDriveClient>(null,null) {
            @Override
            public void success(IOneDriveClient oneDriveClient) {
                // The client is stored and the guard released before the listener runs, so code
                // reached from loginSuccess sees the client.
                mOneDriveClient.set(oneDriveClient);
                mCreatingClient.set(false);
                serviceCreated.success(null);
            }

            @Override
            public void failure(ClientException error) {
                // Releasing the guard on failure lets a later didLogin start a new build.
                mCreatingClient.set(false);
                serviceCreated.failure(error);
            }
        };

        new OneDriveClient.Builder()
                .fromConfig(createConfig())
                .loginAndBuildClient(activity, cb);
    }

}
