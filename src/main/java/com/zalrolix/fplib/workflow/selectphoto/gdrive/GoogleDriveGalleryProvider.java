/*
 * Lists Google Drive folders and images for the photo picker, turning folders into Album objects
 * and image files into Photo objects. enumPhotos either replays an already loaded album from
 * cachedAlbums and cachedPhotos, or starts fireLoadPhotosTask. That task runs loadPhotos on an io
 * thread and handles its result on the main thread. loadPhotos pages through a Drive query,
 * rebuilds the caches for that album, then posts each child folder and photo to the receiver.
 * searchingAlbumThread and loadedAlbums track loads in flight and finished loads. A false result
 * from loadPhotos signs out and asks the receiver to log in again.
 */
package com.zalrolix.fplib.workflow.selectphoto.gdrive;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleDriveGalleryProvider extends GoogleGalleryProvider {
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    public static final int REQUEST_CODE_CREATOR = 2;
    /**
     * onActivityResult reports a failed login to the receiver when this request code comes back
     * with a result other than RESULT_OK.
     */
    public static final int REQUEST_CODE_RESOLUTION = 3;
    /**
     * Takes the file id and then the access token, e.g. id "abc" and token "t" give
     * ".../files/abc?alt=media&access_token=t".
     */
    public static final String GOOGLE_DRIVE_PATH_FORMAT = "https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s";
    /**
     * Used as the root album's id and as the key for its children in both caches. Drive also
     * accepts it in "'root' in parents" queries.
     */
    public static final String GOOGLE_DRIVE_ROOT = "root";
    private static final String GOOGLE_DRIVE_SHARED_WITH_ME = "sharedWithMe";
    private static final String TAG = "GoogleDriveGalleryProvider";

    private Album mRootAlbum = new Album();
    private Album mSharedAlbum = new Album();
    /**
     * Ids of albums whose last load succeeded. Without reload, enumPhotos serves these from the
     * caches.
     */
    private List<String> loadedAlbums = new ArrayList<>();
    GoogleAPIProvider.GoogleDriveService gd = null;
    /**
     * Photos keyed first by parent album id and then by photo id. LinkedHashMap keeps the listing
     * order, which is the order the photos are replayed in.
     */
    private HashMap<String, LinkedHashMap<String, Photo> > cachedPhotos = new HashMap<>();
    /**
     * Every known album keyed by id: discovered child folders plus the loaded albums themselves.
     * Children are found by scanning for a matching parentID.
     */
    private HashMap<String, Album> cachedAlbums = new HashMap<>();
    /**
     * Ids of albums with a load in flight. enumPhotos refuses to start a second load for any of
     * these.
     */
    private ArrayList<String> searchingAlbumThread = new ArrayList<>();

    public GoogleDriveGalleryProvider(SelectPhotoFragment activity) {
        super(activity);
        mRootAlbum.name = GOOGLE_DRIVE_ROOT;
        mRootAlbum.id = GOOGLE_DRIVE_ROOT;

        mSharedAlbum.name = GOOGLE_DRIVE_SHARED_WITH_ME;
        mSharedAlbum.id = GOOGLE_DRIVE_SHARED_WITH_ME;
        mSharedAlbum.path = "folder.jpg";
        mSharedAlbum.thumbPath = "folder.jpg";
        mSharedAlbum.name = GOOGLE_DRIVE_SHARED_WITH_ME;
        mSharedAlbum.from = Source.GoogleDrive;
        // With root as its parent, the shared album is listed as a child of root once root has
        // loaded.
        mSharedAlbum.parentID = GOOGLE_DRIVE_ROOT;
        // Replaces the earlier names with a display title. The id stays "sharedWithMe", which
        // loadPhotos compares against to pick the shared query.
        mSharedAlbum.name = FPLib.getInstance().getContext().getString(R.string.TITLE_GD_SHARED_WITH_ME);

        mRootAlbum.from = Source.GoogleDrive;
        gd = GoogleAPIProvider.getInstance().getGoogleDriveService();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode != Activity.RESULT_OK) {
            if (isReceiverExist()) {
                receiver.get().loginFailed();
            }
        }
    }

    @Override
    public String getRootPath() {
        return GOOGLE_DRIVE_ROOT;
    }

    @Override
    public Album getRootAlbum() {
        return mRootAlbum;
    }

    @Override
    public Album getParentAlbum(Album album) {
        // Falls back to root when the album has no parentID or its parent was never cached, as for
        // root itself.
        if (cachedAlbums != null && album.parentID != null) {
            Album parent;
            synchronized (cachedAlbums) {
                parent = cachedAlbums.get(album.parentID);
            }
            if (parent != null) {
                return parent;
            }
        }

        return getRootAlbum();
    }

    @Override
    public void release() {
        super.release();

        // With receiver cleared, later enumPhotos calls return false immediately.
        receiver = null;
    }

    @Override
    public boolean enumAlbums() {
        // Albums are never enumerated separately; folders reach the receiver as children through
        // enumPhotos.
        return false;
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    @Override
    public boolean enumPhotos(final Album album, boolean reload) {
        if (receiver == null || album == null) {
            return false;
        }
        // The service is fetched again on each call, so a load started after a new sign-in uses
        // the current service.
        gd = GoogleAPIProvider.getInstance().getGoogleDriveService();
        if (searchingAlbumThread.contains(album.id)) {
            return false;
        }

        // A started background load returns false, and its results arrive later through the
        // receiver. A true return means cached results were already delivered synchronously.
        if (reload ||  !loadedAlbums.contains(album.id)) {
            fireLoadPhotosTask(album);
            return false;
        } else {
            // Replays child folders first, then photos, then finishGotAlbum. Here parent ids are
            // matched ignoring case.
            if (cachedAlbums != null) {
                synchronized (cachedAlbums) {
                    Iterator<String> iter = cachedAlbums.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Album sa = cachedAlbums.get(key);
                        if (sa != null && sa.parentID != null) {
                            if (sa.parentID.compareToIgnoreCase(album.id) == 0) {
                                if (isReceiverExist()) {
                                    receiver.get().gotPhoto(album, sa);
                                }
                            }
                        }
                    }
                }
            }

            synchronized (cachedPhotos) {
                if (cachedPhotos != null && cachedPhotos.containsKey(album.id)) {
                    Iterator<String> iter = cachedPhotos.get(album.id).keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (isReceiverExist()) {
                            receiver.get().gotPhoto(album, cachedPhotos.get(album.id).get(key));
                        }
                    }

                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(album);
            }

        }
        return true;
    }

    private void fireLoadPhotosTask(final Album album) {
        if (album == null) {
            return;
        }
        // loadPhotos runs on an io thread, and the Observer methods are delivered on the main
        // thread.
        Observable.just(album)
                .map(item -> loadPhotos(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Called at subscribe time, so the album is marked in flight and not
                        // loaded before loadPhotos begins.
                        searchingAlbumThread.add(album.id);
                        loadedAlbums.remove(album.id);
                    }
                    @Override
                    public void onNext(Boolean result) {
                        // Cleared first so a retry after re-login is not blocked.
                        searchingAlbumThread.remove(album.id);
                        if (!result) {
                            // False means there was no service, an auth error or an IOException.
                            // Each of these signs out and asks for a new login.
                            reLogin();
                        } else {
                            if (isReceiverExist()) {
                                receiver.get().finishGotAlbum(album);
                            }
                            // An album is marked loaded only on success, so a failed album is
                            // fetched again on its next enumPhotos.
                            loadedAlbums.add(album.id);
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
     * Returns false when there is no service or on any IOException, including recoverable auth
     * errors. Returns true after the caches are rebuilt and notifications are posted.
     */
    private Boolean loadPhotos(final Album album) {
        try {
            if (gd == null || gd.mService == null) {
                return false;
            }
            Drive.Files.List request = gd.mService.files().list();
            // The shared album is queried with the sharedWithMe filter instead of a parent filter.
            if (album.id.equals(mSharedAlbum.id)) {
                // isNoPNG drops image/png from the filter. Folders, JPEG, HEIF and HEIC are always
                // requested, and "contains" matches substrings of the MIME type.
                if (isNoPNG()) {
                    request.setQ("trashed=false and (mimeType contains 'application/vnd.google-apps.folder' or mimeType contains 'image/jpeg' or mimeType contains 'image/heif' or mimeType contains 'image/heic') and sharedWithMe");
                } else {
                    request.setQ("trashed=false and (mimeType contains 'application/vnd.google-apps.folder' or mimeType contains 'image/jpeg' or mimeType contains 'image/png' or mimeType contains 'image/heif' or mimeType contains 'image/heic') and sharedWithMe");
                }
            } else {
                if(isNoPNG()){
                    // The album id is quoted into the query, e.g. id "abc" gives "'abc' in
                    // parents".
                    request.setQ("trashed=false and (mimeType contains 'application/vnd.google-apps.folder' or mimeType contains 'image/jpeg' or mimeType contains 'image/heif' or mimeType contains 'image/heic') and '" + album.id + "' in parents");
                }else {
                    request.setQ("trashed=false and (mimeType contains 'application/vnd.google-apps.folder' or mimeType contains 'image/jpeg' or mimeType contains 'image/png' or mimeType contains 'image/heif' or mimeType contains 'image/heic') and '" + album.id + "' in parents");
                }
            }
            // Limits the response to these fields. nextPageToken must be included or the paging
            // loop ends after one page.
            request.setFields("kind,nextPageToken,files(kind,id,resourceKey,name,mimeType,parents,webViewLink,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height,rotation))");
            // Drops this album's cached photos and child folders before fetching, so items removed
            // from Drive disappear on reload.
            synchronized (cachedPhotos) {
                cachedPhotos.remove(album.id);
            }
            synchronized (cachedAlbums) {
                Iterator<Album> cachedIter = cachedAlbums.values().iterator();
                while (cachedIter.hasNext()) {
                    Album cached = cachedIter.next();
                    if (cached.parentID != null && cached.parentID.equals(album.id)) {
                        cachedIter.remove();
                    }
                }
            }
            // Repeats while Drive returns a non-empty page token, processing each page's files in
            // order.
            do {
                FileList fileList = request.execute();
                for(com.google.api.services.drive.model.File item: fileList.getFiles()) {
                    // An exact folder MIME type becomes a child album; any other file becomes a
                    // photo.
                    if (item.getMimeType().equals("application/vnd.google-apps.folder")) {
                        Album sa = new Album();
                        sa.id = item.getId();
                        sa.path = "folder.jpg";
                        sa.thumbPath = "folder.jpg";
                        sa.name = item.getName();
                        sa.from = Source.GoogleDrive;
                        List<String> parents = item.getParents();
                        // The first Drive parent is used, mapped to root when listing root.
                        // Without parents, only the shared listing assigns a parent; otherwise
                        // parentID stays null.
                        if (parents != null && parents.size() > 0) {
                            String parent = parents.get(0);
                            // Children of the root album are filed under the
                            // "root" id, the key enumPhotos and getParentAlbum use, instead of
                            // their Drive parent id.
                            if (album.id.equals(mRootAlbum.id)) {
                                sa.parentID = mRootAlbum.id;
                            } else {
                                sa.parentID = parent;
                            }
                        } else {
                            if (album.id.equals(mSharedAlbum.id)) {
                                sa.parentID = mSharedAlbum.id;
                            }
                        }
                        // The first album seen for an id is kept. A reload first drops the
                        // album's cached child folders.
                        synchronized (cachedAlbums) {
                            if (!cachedAlbums.containsKey(sa.id)) {
                                cachedAlbums.put(sa.id, sa);
                            }
                        }
                    } else {
                        Photo photo = new Photo();
                        photo.from = Source.GoogleDrive;
                        photo.id = item.getId();
                        // The resource key is appended after "/", e.g. id "abc" with key "k" gives
                        // "abc/k". path below still uses the bare id.
                        if (!TextUtils.isEmpty(item.getResourceKey())) {
                            photo.id = photo.id + "/" + item.getResourceKey();
                        }

                        photo.name = item.getName();
                        if (item.getCreatedTime() != null) {
                            photo.timestamp = item.getCreatedTime().getValue();
                        }
                        photo.checkSum = item.getMd5Checksum();
                        File.ImageMediaMetadata metadata = item.getImageMediaMetadata();
                        if (metadata != null) {
                            // An odd rotation swaps the dimensions, e.g. 4000x3000 with rotation 1
                            // gives width 3000 and height 4000.
                            if (metadata.getRotation() != null && (metadata.getRotation() % 2 == 1)) {
                                photo.width = metadata.getHeight();
                                photo.height = metadata.getWidth();
                            } else {
                                photo.width = metadata.getWidth();
                                photo.height = metadata.getHeight();
                            }
                        }
                        photo.size = String.valueOf(item.getSize());
                        photo.thumbPath = photo.lowResPath = item.getThumbnailLink();

                        // Files without a thumbnail link are skipped entirely: they are neither
                        // cached nor reported.
                        if (!TextUtils.isEmpty(photo.thumbPath)) {
                            // The URL embeds the user token current at load time.
                            photo.path = String.format(GOOGLE_DRIVE_PATH_FORMAT, item.getId(), GoogleAPIProvider.getInstance().getUserToken());
                            Log.d("GoogleDrive:thumb", "" + photo.thumbPath);
                            // The source URL carries the access token, so only the file id is logged
                            Log.d("GoogleDrive:source", item.getId() + " ");
                        } else {
                            continue;
                        }
                        // Swaps the size suffix for a larger one, e.g. "...=s220" becomes
                        // "...=s640". Any other thumbnail keeps lowResPath equal to thumbPath.
                        if (photo.thumbPath != null && photo.thumbPath.endsWith("=s220")) {
                            int pos = photo.thumbPath.lastIndexOf("s220");

                            photo.lowResPath = photo.thumbPath.substring(0, pos) + "s640";
                        }

                        // Add to hash map
                        String parent = GOOGLE_DRIVE_ROOT;
                        List<String> parents = item.getParents();
                        if (parents != null && parents.size() > 0) {
                            parent = parents.get(0);
                            if (album.id.equals(mRootAlbum.id)) {
                                parent = mRootAlbum.id;
                            }
                        } else {
                            if (album.id.equals(mSharedAlbum.id)) {
                                parent = mSharedAlbum.id;
                            }
                        }
                        // Each parent's map is created lazily. A repeated photo id overwrites the
                        // earlier entry but keeps its original position.
                        synchronized (cachedPhotos) {
                            LinkedHashMap<String, Photo> photoMap = null;
                            if (cachedPhotos.containsKey(parent)) {
                                photoMap = cachedPhotos.get(parent);
                            }
                            if (photoMap == null) {
                                photoMap  = new LinkedHashMap<>();
                                cachedPhotos.put(parent, photoMap);
                            }
                            photoMap.put(photo.id, photo);
                        }
                    }
                }

                request.setPageToken(fileList.getNextPageToken());
            } while (request.getPageToken() != null && request.getPageToken().length() > 0);
        } catch (UserRecoverableAuthIOException e) {
            // Reported as false, so the caller signs out and asks for a new login.
            return  false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Registers the loaded album itself so getParentAlbum can resolve it for its children.
        if (cachedAlbums != null) {
            synchronized (cachedAlbums) {
                if (!cachedAlbums.containsKey(album.id)) {
                    cachedAlbums.put(album.id, album);
                }
                // The shared album is added only when root loads, as root's child.
                if (album.id.equals(mRootAlbum.id)) {
                    if (!cachedAlbums.containsKey(mSharedAlbum.id)) {
                        cachedAlbums.put(mSharedAlbum.id, mSharedAlbum);
                    }
                }
                for (Album sa : cachedAlbums.values()) {
                    if (sa.parentID != null && sa.parentID.equals(album.id)) {
                        notifyGetPhoto(album, sa);

                        // Marks the album non-empty when it has at least one child folder or
                        // photo.
                        if (!album._hasPhotos) {
                            album._hasPhotos = true;
                        }
                    }
                }
            }
        }

        synchronized (cachedPhotos) {
            if (cachedPhotos != null && cachedPhotos.containsKey(album.id)) {
                for (Photo photo : cachedPhotos.get(album.id).values()) {
                    notifyGetPhoto(album, photo);
                    if (!album._hasPhotos) {
                        album._hasPhotos = true;
                    }
                }
            }
        }
        return true;
    }

    private void notifyGetPhoto(final Album album, final Photo photo) {
        // The receiver is checked again when the posted task runs, since release may have cleared
        // it in the meantime.
        AppInfo.getApplication().postInMainQuery(() -> {
            if (isReceiverExist()){
                receiver.get().gotPhoto(album, photo);
            }
        });
    }

    private void reLogin() {
        // After 100 ms, signs out of the Drive service and then asks the receiver to log in again.
        AppInfo.getApplication().postInMainQueryDelay(() -> {
            if (gd != null) {
                gd.signout();
            }

            if (isReceiverExist()) {
                receiver.get().relogin();
            }
        }, 100L);
    }
}
