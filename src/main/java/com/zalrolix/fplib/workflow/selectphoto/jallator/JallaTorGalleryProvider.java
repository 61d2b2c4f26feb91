/*
 * Gallery provider that lists albums and photos from a paged remote JSON API and feeds them to a
 * receiver held weakly. Album and photo loads run as RxJava chains: the blocking Retrofit request
 * and the JSON parsing happen on the io scheduler, and results are delivered on the main thread.
 * Pages of up to 1000 entries are fetched until one comes back short or a cap is hit. A successful
 * load is cached so later enumeration calls replay it synchronously. A failed load, and for photos
 * also an empty one, is retried once after 200 ms.
 */
package com.zalrolix.fplib.workflow.selectphoto.jallator;

import android.app.Activity;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.zalrolix.fplib.FPAccount;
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

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class JallaTorGalleryProvider extends BaseGalleryProvider {

    public final static int REQUEST_CODE_FP_LOGIN = 101;
    /**
     * Upper bound on the albums or photos collected in one load; paging stops once the count
     * reaches it.
     */
    public final static int MAX_COUNT = 100000;
    /**
     * Entries requested per page; paging stops when the running entry total falls below the next
     * offset, which happens after a page returns fewer than this.
     */
    public final static int PAGE_SIZE = 1000;

    /**
     * Allows a single delayed retry over the provider's lifetime: album and photo loads both clear
     * it, and nothing in this class sets it back to true.
     */
    private boolean retry = true;

    /**
     * Albums from the last load that found any, in server order and keyed by album id; enumAlbums
     * replays these instead of requesting again.
     */
    private LinkedHashMap<String, Album> cachedAlbums;
    /**
     * Photos keyed by album id, then by photo id in load order; each successful loadPhotos
     * replaces the whole map, so it holds one album at a time.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos;

    public JallaTorGalleryProvider(IGalleryReceiver _receiver) {
        super();
        // Deliveries to this weak reference are each guarded by isReceiverExist.
        receiver = new WeakReference<>(_receiver);
    }

    public void login(Activity activty, Source source) {
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public boolean didLogin() {
        return FPAccount.hasLogin();
    }

    @Override
    public void pageFinished(String url) {
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    /**
     * Fetches one page and appends unseen albums to both result and allAlbums. A repeated album_id
     * only increments the existing album's count. An entry missing any field, cover.sizes.s.url
     * included, is skipped; an album is stored only after all its fields parse. Returns the number
     * of entries the page held.
     */
    private int getAlbums(ArrayList<Album> result, LinkedHashMap<String, Album> allAlbums, int offset, int limit){
        JSONObject jsons = requestAlbumList(String.valueOf(offset), String.valueOf(limit));

        if (jsons != null && jsons.optBoolean("result")) {
            JSONArray albums = jsons.optJSONArray("albums");
            if (albums == null) {
                return 0;
            }

            for (int i = 0; i < albums.length(); i++) {
                try {
                    JSONObject albumObj = albums.optJSONObject(i);
                    if (albumObj != null) {
                        String albumId = albumObj.getString("album_id");
                        Album album = allAlbums.get(albumId);
                        if (album == null) {
                            album = new Album();
                            album.from = Source.JallaTor;
                            album.id = albumId;
                            album.name = albumObj.getString("name");
                            album.count = albumObj.getInt("count");

                            String coverURL = albumObj.getJSONObject("cover").getJSONObject("sizes").getJSONObject("s").getString("url");
                            album.path = album.thumbPath = coverURL;
                            allAlbums.put(album.id, album);
                            result.add(album);
                        }
                        else {
                            // Repeated id: only the first occurrence's count grows, and no new
                            // album is added to the result.
                            album.count++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Counts raw entries, duplicates and skipped ones included, so the paging loop tracks
            // what the server sent rather than what was kept.
            return albums.length();
        }
        return 0;
    }

    @Override
    public boolean enumAlbums() {
        // The cached path delivers synchronously and returns true; otherwise the load runs in the
        // background and false tells the caller that results arrive later.
        if (cachedAlbums != null && cachedAlbums.size() > 0) {
            for (String albumId : cachedAlbums.keySet()) {
                if (isReceiverExist()) {
                    receiver.get().gotAlbum(cachedAlbums.get(albumId));
                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(getRootAlbum());
            }
            return true;
        }
        fireGetAlbumTask();
        return false;
    }

    private void fireGetAlbumTask() {
        Observable.just(true).map(it -> loadAlbums())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Album>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<Album> albums) {
                        // Gets only the albums new to this load, in server order, then
                        // finishGotAlbum with a fresh root album marks the end; an empty list
                        // still ends with finishGotAlbum.
                        for (Album album : albums) {
                            if (isReceiverExist()) {
                                receiver.get().gotAlbum(album);
                            }
                        }
                        if (isReceiverExist()) {
                            receiver.get().finishGotAlbum(getRootAlbum());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure, enumAlbums runs again after 200 ms, and it requests anew
                        // unless albums were cached in the meantime.
                        if (retry) {
                            retry = false;
                            AppInfo.getApplication().postInMainQueryDelay(() -> enumAlbums(), 200);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private ArrayList<Album> loadAlbums() {
        LinkedHashMap<String, Album> allAlbums = new LinkedHashMap<>();
        ArrayList<Album> result = new ArrayList<>();
        int offset = 0;
        // Example: pages of 1000 then 350 entries give received 1000, then at offset 1000 a second
        // request brings it to 1350, and at offset 2000 the check 1350 < 2000 stops; a first page
        // of exactly 1000 always triggers one more request, which may be empty.
        int received = getAlbums(result, allAlbums, offset, PAGE_SIZE);
        while (true) {
            offset += PAGE_SIZE;
            // stop once a page came back short or the cap is reached
            if (received < offset || allAlbums.size() >= MAX_COUNT) {
                break;
            }
            received += getAlbums(result, allAlbums, offset, PAGE_SIZE);
        }
        if (allAlbums.size() > 0) {
            cachedAlbums = allAlbums;
        }
        else {
            // With no albums the previous cache is kept and the receiver gets gotAlbum(null)
            // posted to the main thread, while the empty list still reaches onNext.
            notifyGetAlbum(null);
        }
        return result;
    }

    private void notifyGetAlbum(Album album) {
        // Posted to the main queue because loadAlbums runs on the io thread.
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()) {
                receiver.get().gotAlbum(album);
            }
        });
    }

    /**
     * albumType is sent as "0". Each parsed photo is pushed to the receiver on the main thread
     * right away, so the grid fills while paging continues. A response without "photos" reports
     * gotPhoto(album, null). A photo missing a required field is skipped. Returns the number of
     * entries the page held.
     */
    private int getPhotos(Album parentAlbum, ArrayList<Photo> photos, String albumId, int offset, int limit){
        JSONObject jsons = requestAlbumInfo(albumId, "0", String.valueOf(offset), String.valueOf(limit));
        if (jsons != null && jsons.optBoolean("result")) {
            try {
                JSONArray jarray;
                try {
                    jarray = jsons.getJSONArray("photos");
                } catch (Exception e) {
                    notifyGetPhoto(parentAlbum, null);
                    return 0;
                }
                for (int j = 0; j < jarray.length(); ++j) {
                    try {
                        JSONObject jphoto = jarray.getJSONObject(j);
                        String pid = jphoto.getString("id");
                        Photo pobj = new Photo();
                        pobj.from = Source.JallaTor;
                        pobj.id = pid;

                        pobj.path = jphoto.getString("url");
                        pobj.thumbPath = jphoto.getJSONObject("sizes").getJSONObject("s").getString("url");
                        pobj.lowResPath = jphoto.getJSONObject("sizes").getJSONObject("ms").getString("url");
                        pobj.height = jphoto.getInt("height");
                        pobj.width = jphoto.getInt("width");
                        String dateTaken = jphoto.optString("date");
                        // Three date shapes are handled: dash-separated with or without T and
                        // colon-separated, all with a 24-hour hour. An unparsable date leaves
                        // timestamp unchanged.
                        if (!TextUtils.isEmpty(dateTaken)) {
                            try {
                                SimpleDateFormat dateFormat;
                                if (dateTaken.contains("-")) {
                                    if (dateTaken.contains("T")) {
                                        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    } else {
                                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    }
                                } else {
                                    dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                                }
                                Date currentDate = dateFormat.parse(dateTaken);
                                if (currentDate != null) {
                                    pobj.timestamp = currentDate.getTime();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        photos.add(pobj);
                        notifyGetPhoto(parentAlbum, pobj);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Counts raw entries, skipped photos included, so the paging loop in loadPhotos
                // follows the server's totals.
                return jarray.length();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean enumPhotos(Album album, boolean needReload) {
        // Asking for the root album lists albums instead, and false signals that results come back
        // asynchronously.
        if (isRootAlbum(album)) {
            enumAlbums();
            return false;
        }
        // needReload bypasses the cache; cached photos replay in load order, followed by
        // finishGotAlbum.
        if (!needReload && cachedPhotos != null && cachedPhotos.containsKey(album.id)) {
            for (String photoId : cachedPhotos.get(album.id).keySet()) {
                if (isReceiverExist()) {
                    receiver.get().gotPhoto(album,cachedPhotos.get(album.id).get(photoId));
                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(album);
            }
            return true;
        }
        if (isReceiverExist()) {
            // The grid is refreshed before the background load, whose photos then arrive one by
            // one through gotPhoto as each page is parsed.
            receiver.get().refreshGrid();
        }
        fireGetPhotosTask(album);
        return false;
    }

    private void fireGetPhotosTask(Album mAlbum) {
        if (mAlbum == null) {
            return;
        }
        Observable.just(mAlbum).map(it -> loadPhotos(it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Photo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<Photo> photos) {
                        // An empty result also takes the one retry instead of finishing; once the
                        // retry is spent, finishGotAlbum is called even for an empty album, after
                        // loadPhotos has already posted gotPhoto(album, null).
                        if (photos.size() <= 0 && retry) {
                            retry = false;
                            AppInfo.getApplication().postInMainQueryDelay(() -> fireGetPhotosTask(mAlbum), 200);
                            return;
                        }
                        if (isReceiverExist()) {
                            receiver.get().finishGotAlbum(mAlbum);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (retry) {
                            retry = false;
                            AppInfo.getApplication().postInMainQueryDelay(() -> fireGetPhotosTask(mAlbum), 200);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private ArrayList<Photo> loadPhotos(Album album) {
        String mAlbumId = album.id;
        ArrayList<Photo> result = new ArrayList<>();
        // A missing id reports gotPhoto(album, null) and returns an empty list, which onNext may
        // retry.
        if (mAlbumId == null || mAlbumId.length() == 0) {
            notifyGetPhoto(album, null);
            return result;
        }
        int offset = 0;
        // Example with album.count 1200: the first page gives 1000; at offset 1000 neither 1000 <
        // 1000 nor 1000 >= 1200 holds, so a second page brings received to 1200, and the next
        // check stops on 1200 < 2000; with count 1000 the first check stops on received >= count,
        // so no empty page is requested.
        int received = getPhotos(album, result, mAlbumId, offset, PAGE_SIZE);
        while (true) {
            offset += PAGE_SIZE;
            // stop once a page came back short, the album is complete or the cap is reached
            if (received < offset || received >= album.count || result.size() >= MAX_COUNT) {
                break;
            }
            received += getPhotos(album, result, mAlbumId, offset, PAGE_SIZE);
        }
        if (result.size() <= 0) {
            notifyGetPhoto(album, null);
            return result;
        }
        // A new map replaces the old one, so only this album's photos stay cached.
        cachedPhotos = new HashMap<>();
        LinkedHashMap<String, Photo> photoMap = new LinkedHashMap<>();
        for (int j = 0; j < result.size(); j++) {
            photoMap.put(result.get(j).id, result.get(j));
        }
        if(result.size()>0){
            album._hasPhotos = true;
        }
        cachedPhotos.put(album.id, photoMap);
        return result;
    }

    private void notifyGetPhoto(Album album, Photo photo) {
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()) {
                receiver.get().gotPhoto(album, photo);
            }
        });
    }

    @Override
    public Album getRootAlbum() {
        // A new instance is built on each call, with only its id set to "root".
        Album rootAlbum = new Album();
        rootAlbum.id = "root";
        return rootAlbum;
    }

    /**
     * Runs the call synchronously with execute, so it must run off the main thread, as it does
     * from loadAlbums on the io scheduler; returns null when no call is built, on an IOException,
     * or when the response carries no body.
     */
    public JSONObject requestAlbumList(String offset, String limit){
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(FPApiStores.class).getAlbumList(offset, limit);
            if (call != null) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocks the same way as requestAlbumList; a null result makes getPhotos return 0 for that
     * page, which ends paging.
     */
    public JSONObject requestAlbumInfo(String albumId, String albumType, String offset, String limit){
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(FPApiStores.class).getAlbumInfo(albumId, albumType, offset, limit);
            if (call != null) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
