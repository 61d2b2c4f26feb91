/*
 * Lists the device's images through MediaStore as albums, one per bucket, and as photos, and
 * passes them to a receiver held by weak reference. Album listing runs a CursorLoader over every
 * image of the allowed MIME types, groups the rows by BUCKET_ID into an ordered map and keeps that
 * map in cachedAlbums; enumAlbums replays the cache or starts enumAlbumsDirectly. Photo listing
 * queries one bucket and hands the cursor to an RxJava task that reads each row on an io thread,
 * takes size, date and location from EXIF with MediaStore fallbacks, and sends photos to the main
 * thread in batches. The finished list replaces cachedPhotos, which enumPhotos replays when the
 * same album is asked for again without bloadMore.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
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
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class LocalGalleryProvider extends BaseGalleryProvider {
  /**
   * Map keys under which getFormattedDateOnLocal returns its two title strings.
   */
  public static final String DATETITLE = "dateTitle";
  public static final String HANDLETITLE = "handleTitle";

  /**
   * Set while enumAlbumsDirectly has a load in flight, so a second call returns at once instead of
   * starting a second loader. Every exit path of that load clears it again.
   */
  private boolean bloadingAlbum = false;
  /**
   * Bucket id to Album, in the order the album query returned the buckets. Null until the first
   * album load completes.
   */
  private LinkedHashMap<String, Album> cachedAlbums = null;
  /**
   * Album id to that album's photos keyed by photo id. Each completed photo load replaces the
   * whole map, so it holds at most one album at a time.
   */
  private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos = null;

  public LocalGalleryProvider(IGalleryReceiver receiver) {
    // The weak reference lets the receiver be collected while a load is still running;
    // isReceiverExist is checked before each callback for that reason.
    this.receiver = new WeakReference(receiver);
  }

  @Override
  public boolean didLogin() {
    // Local images need no account, so the provider reports itself as logged in.
    return true;
  }

  @Override
  public boolean enumAlbums() {
    // Without the photo permission nothing is queried and no callback is made; the method just
    // returns false.
    if (PermissionUtil.getInstance().checkSelfPermission(FPLib.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
      if (cachedAlbums != null && cachedAlbums.size() > 0) {
        // A cache hit replays every album synchronously, in cached order, then signals the end
        // with the root album, so the receiver sees the same sequence as a fresh load.
        for (String key : cachedAlbums.keySet()) {
          if (isReceiverExist())
            receiver.get().gotAlbum(cachedAlbums.get(key));
        }
        if (isReceiverExist())
          receiver.get().finishGotAlbum(getRootAlbum());
        return true;
      } else {
        // A cache miss starts an asynchronous load and returns false at once; the albums arrive
        // later through the receiver callbacks.
        enumAlbumsDirectly();
      }
    }
    return false;
  }

  @Override
  public boolean enumAlbumsWithoutNotification() {
    try {
      if (PermissionUtil.getInstance().checkSelfPermission(FPLib.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
        CursorLoader cursorLoader = new CursorLoader(FPLib.getInstance().getContext());
        cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cursorLoader.setProjection(new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
        // Rows are sorted by bucket name, then by newest _ID, so buckets with the same name stay
        // together and the first row met for a bucket is its highest-id image.
        cursorLoader.setSortOrder(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.ImageColumns._ID + " DESC");
        filterImages(cursorLoader, noPNG);
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
          @Override
          public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
            try {
              // The loader is used once: it is stopped and detached before the cursor is read, so
              // later MediaStore changes do not call this listener again.
              loader.stopLoading();
              loader.unregisterListener(this);

              if (data == null)
                return;

              final int nColIndexBuckName = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
              final int nColIndexBuckId = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
              final int nColIndexData = data.getColumnIndex(MediaStore.Images.Media.DATA);
              // All three columns must resolve; if any is missing, the cursor is closed and the
              // cache is left as it was.
              if (nColIndexBuckName >= 0 && nColIndexBuckId >= 0 && nColIndexData >= 0) {
                String albumId = "";
                String firstImageId = "";
                LinkedHashMap<String, Album> tAlbums = new LinkedHashMap<String, Album>();
                Album anAlbum = null;
                if (data.moveToFirst()) {
                  do {
                    albumId = String.valueOf(data.getInt(nColIndexBuckId));
                    firstImageId = String.valueOf(data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    anAlbum = tAlbums.get(albumId);
                    if (anAlbum == null) {
                      anAlbum = new Album();
                      anAlbum.from = Source.Local;
                      anAlbum.id = albumId;
                      anAlbum.name = data.getString(nColIndexBuckName);
                      anAlbum.count = 1;
                      // The album's cover is the content URI of the first row met for the bucket.
                      // getAlbumUri is given that image's id, not the bucket id.
                      anAlbum.path = getAlbumUri(firstImageId);
                      tAlbums.put(albumId, anAlbum);
                    } else {
                      // Each further row of the same bucket only raises the count, so count ends
                      // as the number of matching images in the bucket.
                      anAlbum.count += 1;
                    }
                  } while (data.moveToNext());
                }
                if (!data.isClosed())
                  data.close();

                loader.reset();
                // The cache is swapped in only after the whole cursor has been read, so a
                // concurrent enumAlbums never sees a half-built map.
                cachedAlbums = tAlbums;
              } else {
                if (!data.isClosed())
                  data.close();

                loader.reset();
              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              // The branches already close the cursor; this isClosed check guards the path where
              // an exception skipped those closes, without closing twice.
              if (data != null && !data.isClosed()) {
                data.close();
              }
            }
          }
        });
        cursorLoader.startLoading();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static String getAlbumUri(String albumId) {
    // Builds the content URI of one image row by appending its id to the external images URI.
    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(albumId));
    return uri.toString();
  }

  private static String getPhotoUri(String imageId) {
    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    return uri.toString();
  }

  /**
   * Same query as enumAlbumsWithoutNotification, but each new bucket is passed to the receiver as
   * soon as its first row is read, and the end is signalled with finishGotAlbum on the root album.
   */
  public void enumAlbumsDirectly() {
    if (PermissionUtil.getInstance().checkSelfPermission(FPLib.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
      try {
        // A load already in flight will deliver the albums, so a repeated call is simply dropped.
        if (bloadingAlbum)
          return;

        bloadingAlbum = true;

        final WeakReference<IGalleryReceiver> xreceiver = receiver;
        CursorLoader cursorLoader = new CursorLoader(FPLib.getInstance().getContext());
        cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cursorLoader.setProjection(new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
        cursorLoader.setSortOrder(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.ImageColumns._ID + " DESC");
        filterImages(cursorLoader, noPNG);
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
          @Override
          public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
            try {
              loader.stopLoading();
              loader.unregisterListener(this);

              // A null cursor ends the load without any callback, so the flag must be cleared here
              // or every later call would be ignored.
              if (data == null) {
                bloadingAlbum = false;
                return;
              }
              final int nColIndexBuckName = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
              final int nColIndexBuckId = data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
              if (nColIndexBuckName >= 0 && nColIndexBuckId >= 0) {
                String albumId = "";
                String firstImageId = "";
                LinkedHashMap<String, Album> tAlbums = new LinkedHashMap<String, Album>();
                Album anAlbum = null;
                if (data.moveToFirst()) {
                  do {
                    albumId = String.valueOf(data.getInt(nColIndexBuckId));
                    firstImageId = String.valueOf(data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    anAlbum = tAlbums.get(albumId);
                    if (anAlbum == null) {
                      anAlbum = new Album();
                      anAlbum.from = Source.Local;
                      anAlbum.id = albumId;
                      anAlbum.name = data.getString(nColIndexBuckName);
                      anAlbum.count = 1;
                      anAlbum.path = getAlbumUri(firstImageId);
                      tAlbums.put(albumId, anAlbum);
                      // gotAlbum fires with the album at count 1; later rows keep raising count on
                      // the same object, so the receiver holds a live reference whose count is
                      // final only once finishGotAlbum arrives.
                      if (isReceiverExist())
                        xreceiver.get().gotAlbum(anAlbum);
                    } else {
                      anAlbum.count += 1;
                    }
                  } while (data.moveToNext());
                }
                if (!data.isClosed())
                  data.close();

                loader.reset();
                // finishGotAlbum comes after every gotAlbum and is sent whether the bucket list is
                // empty or not, and also when the columns are missing.
                if (isReceiverExist())
                  xreceiver.get().finishGotAlbum(getRootAlbum());
                cachedAlbums = tAlbums;
              } else {
                if (!data.isClosed())
                  data.close();

                loader.reset();
                bloadingAlbum = false;
                if (isReceiverExist())
                  xreceiver.get().finishGotAlbum(getRootAlbum());
              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (data != null && !data.isClosed()) {
                data.close();
              }
            }
            // Runs after the try and finally on the success and exception paths, so the next
            // enumAlbumsDirectly can start a new load.
            bloadingAlbum = false;
          }
        });
        cursorLoader.startLoading();
      } catch (Exception e) {
        // Covers failures while building or starting the loader, before any listener could clear
        // the flag.
        bloadingAlbum = false;
        e.printStackTrace();
      }
    }
  }

  /**
   * Restricts the query to still-image MIME types: JPEG and HEIC or HEIF always, PNG only when
   * isNoPng is false. The number of placeholders must match the number of selection arguments.
   */
  private void filterImages(CursorLoader cursorLoader, boolean isNoPng) {
    if (isNoPng) {
      cursorLoader.setSelection(MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ?");
      cursorLoader.setSelectionArgs(new String[]{"image/jpeg", "image/jpg", "image/heic", "image/heif"});
    } else {
      cursorLoader.setSelection(MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? ");
      cursorLoader.setSelectionArgs(new String[]{"image/jpeg", "image/jpg", "image/png", "image/heic", "image/heif"});
    }
  }

  @Override
  public boolean enumPhotos(Album album, boolean bloadMore) {
    if (!PermissionUtil.getInstance().checkSelfPermission(FPLib.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
      return false;
    }
    // The root album stands for the list of albums, so asking for its photos lists albums instead.
    if (isRootAlbum(album)) {
      enumAlbums();
    } else {
      // A fresh query runs when more is requested, when nothing is cached, or when the cache holds
      // a different album, since cachedPhotos keeps only one album's entry.
      if (bloadMore || cachedPhotos == null || !cachedPhotos.containsKey(album.id)) {
        enumPhotosDirectly(album);
      } else {
        for (String key : cachedPhotos.get(album.id).keySet()) {
          Photo aPhoto = cachedPhotos.get(album.id).get(key);
          if (isReceiverExist())
            receiver.get().gotPhoto(album, aPhoto);
        }
        // A replay from the cache clears _hasPhotos, while a fresh load only ever sets it to true
        // when photos were found.
        album._hasPhotos = false;
        if (isReceiverExist())
          receiver.get().finishGotAlbum(album);
        return true;
      }
    }
    return false;
  }

  @Override
  public Album getRootAlbum() {
    // A new Album each call, marked only by the id "local_root"; it carries no name, count or
    // path.
    Album rootAlbum = new Album();
    rootAlbum.id = "local_root";
    return rootAlbum;
  }

  @Override
  public void pageFinished(String url) {

  }

  @Override
  public String getLoginURL() {
    return null;
  }

  @Override
  public void clearCache(Album album) {
    // Both caches are emptied whatever album is passed, so the next enumeration queries MediaStore
    // again.
    try {
      if (cachedPhotos != null)
        cachedPhotos.clear();
      if (cachedAlbums != null)
        cachedAlbums.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Receives the finished photo cursor for one album. The album is fixed at construction so the
   * background task knows where the rows belong.
   */
  private class MyLoadCompleteListener implements Loader.OnLoadCompleteListener {
    Album mAlbum = null;

    MyLoadCompleteListener(Album album) {
      mAlbum = album;
    }

    @Override
    public void onLoadComplete(final Loader loader, Object data) {
      // Stopping and detaching the loader is posted to the main thread, while reading the cursor
      // goes to a background task; the cursor stays open until that task's result is handled.
      AppInfo.getApplication().postInMainQuery(
          new Runnable() {
            public void run() {
              try {
                loader.stopLoading();
                loader.unregisterListener(MyLoadCompleteListener.this);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

      LoadCompleteParameter loadCompleteParameter = new LoadCompleteParameter();
      loadCompleteParameter.mData = (Cursor) data;
      loadCompleteParameter.mLoader = loader;
      loadCompleteParameter.album = mAlbum;

      // move all photo into background task
      fireGetPhotoTask(loadCompleteParameter);
    }
  }

  /**
   * loadPhotos runs on an io thread, and its result list is handled on the main thread, where the
   * cursor is closed, the loader reset and the cache rebuilt.
   */
  private void fireGetPhotoTask(LoadCompleteParameter loadCompleteParameter) {
    if (loadCompleteParameter == null)
      return;

    Observable.just(loadCompleteParameter).map(aParameter -> {
      return loadPhotos(aParameter);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Photo>>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(ArrayList<Photo> tPhotos) {
        try {
          // The cursor is closed only here, after loadPhotos has finished reading it on the
          // background thread.
          if (loadCompleteParameter.mData != null && !loadCompleteParameter.mData.isClosed())
            loadCompleteParameter.mData.close();
          loadCompleteParameter.mLoader.reset();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (tPhotos.size() > 0)
          loadCompleteParameter.album._hasPhotos = true;

        // A fresh outer map drops any other album's cached photos. Photos with the same id keep
        // one entry, at the position of the first and with the value of the last.
        cachedPhotos = new HashMap<String, LinkedHashMap<String, Photo>>();
        LinkedHashMap<String, Photo> tPhotoMap = new LinkedHashMap<String, Photo>();
        for (Photo aPhoto : tPhotos) {
          tPhotoMap.put(aPhoto.id, aPhoto);
        }
        cachedPhotos.put(loadCompleteParameter.album.id, tPhotoMap);

        // By this point every photo has already been posted through gotPhoto batches; this call
        // only marks the album as finished.
        if (isReceiverExist())
          receiver.get().finishGotAlbum(loadCompleteParameter.album);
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
   * Reads every row of the album cursor into Photo objects and returns them all, while also
   * sending them to the receiver in batches of 51. Id and display name columns are required;
   * without them an empty list is returned.
   */
  private ArrayList<Photo> loadPhotos(LoadCompleteParameter loadCompleteParameter) {
    LoadCompleteParameter parameter = loadCompleteParameter;
    ArrayList<Photo> tPhotos = new ArrayList<Photo>();
    Cursor cursor = parameter.mData;
    if (cursor != null && !cursor.isClosed()) {
      Photo aPhoto = null;
      final int nColIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
      final int nColIndexName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
      if (nColIndexId >= 0 && nColIndexName >= 0) {
        final int nColIndexTimeAdded = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
        final int nColIndexLastModified = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
        // Missing optional columns give -1 and are skipped below, except the last-modified and
        // orientation columns, which are read unguarded.
        final int nColIndexTimeTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        final int nColIndexDegree = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
        final int nColIndexSize = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
        final int nColIndexWidth = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
        final int nColIndexHeight = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

        try {
          ArrayList<com.zalrolix.fplib.workflow.selectphoto.common.Photo> recentPhotos = new ArrayList<com.zalrolix.fplib.workflow.selectphoto.common.Photo>();
          if (cursor.moveToFirst()) {
            do {
              aPhoto = new Photo();
              try {
                aPhoto.from = Source.Local;
                aPhoto.id = String.valueOf(cursor.getInt(nColIndexId));
                aPhoto.name = cursor.getString(nColIndexName);
                aPhoto.path = getPhotoUri(aPhoto.id);
                // The content URI becomes the id, so ids in cachedPhotos and in receiver callbacks
                // are full URIs rather than bare row numbers.
                aPhoto.id = aPhoto.path;
                // A device photo is its own low resolution copy (the full-screen preview shows it).
                aPhoto.lowResPath = aPhoto.path;
                if (nColIndexSize != -1) {
                  aPhoto.size = String.valueOf(cursor.getInt(nColIndexSize));
                }
                aPhoto.latestmodifieditemstamp = cursor.getLong(nColIndexLastModified);
                aPhoto.orientation = cursor.getInt(nColIndexDegree);
                // DATE_TAKEN is in milliseconds while DATE_ADDED is in seconds, hence the factor
                // of 1000; for example a DATE_ADDED of 1,000,000 gives a timestamp of
                // 1,000,000,000 ms.
                if (nColIndexTimeTaken != -1)
                  aPhoto.timestamp = cursor.getLong(nColIndexTimeTaken);
                else if (nColIndexTimeAdded != -1)
                  aPhoto.timestamp = cursor.getLong(nColIndexTimeAdded) * 1000;
                if (nColIndexLastModified != -1) {
                  aPhoto.latestmodifieditemstamp = cursor.getLong(nColIndexLastModified);
                }
                // fall back to the media store size when exif gives none
                Rect rect = getRectExif(aPhoto);
                if (rect == null || rect.isEmpty()) {
                  if (!cursor.isNull(nColIndexWidth) && !cursor.isNull(nColIndexHeight)) {
                    // MediaStore sizes are those of the stored pixels; at 90 or 270 degrees they
                    // are swapped to match the upright image, for example 4000 by 3000 at 90
                    // becomes width 3000, height 4000.
                    if (aPhoto.orientation == 90 || aPhoto.orientation == 270) {
                      aPhoto.width = cursor.getInt(nColIndexHeight);
                      aPhoto.height = cursor.getInt(nColIndexWidth);
                    } else {
                      aPhoto.width = cursor.getInt(nColIndexWidth);
                      aPhoto.height = cursor.getInt(nColIndexHeight);
                    }
                  }
                }
                // Near-square photos are dropped unless the inherited isSupportSquarePhoto is set.
                // A photo with unknown size keeps width or height 0, which never counts as square,
                // so it stays in the list.
                if (!isSupportSquarePhoto && isAlmostSquareBitmap(aPhoto.width, aPhoto.height)) {
                  continue;
                }
                tPhotos.add(aPhoto);
                recentPhotos.add(aPhoto);

                // The batch is sent when it reaches 51 photos, which bounds how many are waiting
                // before the receiver sees any.
                if (recentPhotos.size() > 50) {
                  notifyUpdate(parameter.album, recentPhotos);
                  recentPhotos.clear();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            } while (cursor.moveToNext());
            // Sends whatever remains after the last full batch, possibly nothing.
            notifyUpdate(parameter.album, recentPhotos);
            recentPhotos.clear();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return tPhotos;
  }

  private void notifyUpdate(final Album album, final ArrayList<Photo> recentPhotos) {
    // The batch is copied into an array before posting, because the caller clears and refills
    // recentPhotos while the runnable may still be waiting to run.
    final Photo[] recentArray = recentPhotos.toArray(new Photo[0]);
    AppInfo.getApplication().postInMainQuery(() -> {
      if (isReceiverExist()) {
        for (Photo photo : recentArray) {
          receiver.get().gotPhoto(album, photo);
        }
      }
    });
  }

  /**
   * Starts an asynchronous query for the images of one bucket, newest modified first; the rows
   * reach MyLoadCompleteListener and then the background photo task.
   */
  public void enumPhotosDirectly(Album album) {
    try {
      if (!PermissionUtil.getInstance().checkSelfPermission(FPLib.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
        return;
      }
      CursorLoader cursorLoader = new CursorLoader(FPLib.getInstance().getContext());
      cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        cursorLoader.setProjection(new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE});
      } else {
        cursorLoader.setProjection(new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE, "0=0"});
      }

      if (noPNG) {
        // album.id is the bucket id, bound as the first argument, followed by the same MIME types
        // that filterImages allows for the current noPNG setting.
        cursorLoader.setSelection(MediaStore.Images.ImageColumns.BUCKET_ID + " = ? AND (" + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? )");
        cursorLoader.setSelectionArgs(new String[]{album.id, "image/jpeg", "image/jpg", "image/heic", "image/heif"});
      } else {
        cursorLoader.setSelection(MediaStore.Images.ImageColumns.BUCKET_ID + " = ? AND (" + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ? )");
        cursorLoader.setSelectionArgs(new String[]{album.id, "image/jpeg", "image/jpg", "image/png", "image/heic", "image/heif"});
      }
      cursorLoader.setSortOrder(MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

      // The listener carries the album so the background task can tag its photos and cache them
      // under that album's id.
      cursorLoader.registerListener(1, new MyLoadCompleteListener(album));

      cursorLoader.startLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads EXIF for the photo and writes location, width, height, the EXIF orientation tag and, if
   * missing, the timestamp straight into it. Returns the upright size, which may be empty when
   * EXIF has no dimensions, or null when EXIF cannot be read or an error occurs before the size is
   * known.
   */
  private static Rect getRectExif(Photo aPhoto) {
    Rect rect = null;
    try {
      ExifInterface exif = ImageUtil.getExif(aPhoto.path);
      if (exif == null)
        return null;

      aPhoto.latLong = exif.getLatLong();

      int width, height;
      width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
      height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
      int orien = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      // For 90 and 270 degree EXIF rotations width and height are swapped, so the rectangle
      // describes the image as displayed.
      if (orien == ExifInterface.ORIENTATION_ROTATE_90
          || orien == ExifInterface.ORIENTATION_ROTATE_270) {
        rect = new Rect(0, 0, height, width);
      } else {
        rect = new Rect(0, 0, width, height);
      }
      // Photos whose name ends in HEIC or HEIF, upper or lower case, get a tag orientation of -1
      // instead of the EXIF value.
      if (aPhoto != null && (aPhoto.name.endsWith("HEIC") || aPhoto.name.endsWith("HEIF") || aPhoto.name.endsWith("heic") || aPhoto.name.endsWith("heif"))) {
        aPhoto.tag_orientation = -1;
      } else {
        aPhoto.tag_orientation = orien;
      }

      // These are written even when EXIF gave zero, so a later MediaStore fallback must overwrite
      // them.
      aPhoto.width = rect.width();
      aPhoto.height = rect.height();

      if (aPhoto.timestamp <= 0) {
        String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        String subSecs = exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
        String offsetTime = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME);
        Long timestamp = parseDateTime(dateTime, subSecs, offsetTime);
        if (timestamp != null)
          aPhoto.timestamp = timestamp.longValue();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return rect;
  }

  /**
   * A date string with no digit from 1 to 9, such as one made only of zeros and separators, is
   * treated as having no date.
   */
  static final Pattern NON_ZERO_TIME_PATTERN = Pattern
      .compile(".*[1-9].*");
  static SimpleDateFormat sFormatterPrimary = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
  static SimpleDateFormat sFormatterSecondary = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  static {
    sFormatterPrimary.setTimeZone(TimeZone.getTimeZone("UTC"));
    sFormatterSecondary.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Synchronized because the two SimpleDateFormat instances are shared statics and
   * SimpleDateFormat is not thread-safe, while photo loading runs on io threads. Returns
   * milliseconds, or null when the date is missing, all zero or unparseable.
   */
  private static synchronized Long parseDateTime(String dateTimeString,
                                    String subSecs, final String offsetString) {
    if (dateTimeString == null
        || !NON_ZERO_TIME_PATTERN.matcher(dateTimeString).matches())
      return null;

    ParsePosition pos = new ParsePosition(0);
    try {
      // The exif field is in local time. Parsing it as if it is UTC will yield time
      // since 1/1/1970 local time

      Date datetime = sFormatterPrimary.parse(dateTimeString, pos);
      if (datetime == null)
        datetime = sFormatterSecondary.parse(dateTimeString, pos);
      if (datetime == null)
        return null;
      long msecs = datetime.getTime();

      if (offsetString != null) {
        // The offset is read as sign, two-digit hour, colon, two-digit minute. A non-numeric hour
        // or minute throws NumberFormatException, an IllegalArgumentException, which makes the
        // method return null.
        String sign = offsetString.substring(0, 1);
        int hour = Integer.parseInt(offsetString.substring(1, 3));
        int minute = Integer.parseInt(offsetString.substring(4, 6));
        if (("+".equals(sign) || "-".equals(sign))
            && ":".equals(offsetString.substring(3, 4)) && hour <= 14) {
          // only offsets of at most 14 hours are applied
          long offsetMsecs = (hour * 60 + minute) * 60 * 1000 * ("-".equals(sign) ? 1 : -1);
          msecs += offsetMsecs;
        }
      }

      if (subSecs != null) {
        try {
          long sub = Long.parseLong(subSecs);
          // Sub-second digits are shifted down to milliseconds; for example 123456 becomes 12345,
          // then 1234, then 123, and 123 ms is added.
          while (sub > 1000) {
            sub /= 10;
          }
          msecs += sub;
        } catch (NumberFormatException e) {
          // Ignored, subSecs not available
        }
      }
      return msecs;
    } catch (IllegalArgumentException ex) {
      return null;
    }
  }

  /**
   * Returns two titles for a date: DATETITLE is the default-locale short weekday plus the US
   * medium date, and HANDLETITLE is the month part with the day number removed, followed by the
   * year part. It needs the "EEE, MMM d, yyyy" output to split into at least three comma-separated
   * parts, otherwise indexing throws.
   */
  public static HashMap<String, String> getFormattedDateOnLocal(Date date) {
    HashMap<String, String> titleMap = new HashMap<String, String>();
    SimpleDateFormat sdmf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
    String switchFormatterDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date);

    String str_format_string = sdmf.format(date);

    String[] arr_format_string = str_format_string.split(",");

    String dateTitle = arr_format_string[0] + ", " + switchFormatterDate;
    String headerDate = String.valueOf(date.getDate());

    // getDate gives the day of the month, and its first occurrence in the month part is removed; a
    // day number is made only of digits, so replaceFirst treats it as a literal.
    String handleTitle = arr_format_string[1].replaceFirst(headerDate, "") + arr_format_string[2];

    titleMap.put(DATETITLE, dateTitle);
    titleMap.put(HANDLETITLE, handleTitle);

    return titleMap;
  }

  private static float cAcceptableWidthHeightRatioDiff = 0.1f;

  /**
   * Returns if a bitmap with a given width and height is about to be square
   *
   * @param nWidth
   * @param nHeight
   */
  public static boolean isAlmostSquareBitmap(int nWidth, int nHeight) {
    // The ratio must lie between 0.9 and 1.1 inclusive: 1000 by 1050 gives 0.952 and counts as
    // square, while 1000 by 1200 gives 0.833 and does not. A zero height gives infinity or NaN, so
    // it never counts as square.
    float ratio = ((float) nWidth) / nHeight;
    return ratio >= (1.0f - cAcceptableWidthHeightRatioDiff) && ratio <= (1.0f + cAcceptableWidthHeightRatioDiff);
  }

  /**
   * Fills a Photo from a cursor row with column indices the caller supplies, much like the loop in
   * loadPhotos, but it stores DATE_MODIFIED in lastmodified, reads orientation only for the width
   * and height swap, and never skips square photos.
   */
  public static void setPhoto(Cursor cursor, int nColIndexId, int nColIndexName, int nColIndexPath, int nColIndexTimeAdded,
                              int nColIndexLastModified, int nColIndexTimeTaken, int nColIndexSize,
                              int nColIndexWidth, int nColIndexHeight, int nColIndexDegree, Photo aPhoto) {
    aPhoto.from = Source.Local;
    aPhoto.id = String.valueOf(cursor.getInt(nColIndexId));
    aPhoto.name = cursor.getString(nColIndexName);
    aPhoto.path = getPhotoUri(aPhoto.id);
    aPhoto.id = aPhoto.path;
    aPhoto.lowResPath = aPhoto.path;
    if (nColIndexSize != -1) {
      aPhoto.size = String.valueOf(cursor.getInt(nColIndexSize));
    }

    if (nColIndexTimeTaken != -1)
      aPhoto.timestamp = cursor.getLong(nColIndexTimeTaken);
    else if (nColIndexTimeAdded!= -1)
      aPhoto.timestamp = cursor.getLong(nColIndexTimeAdded) * 1000;

    if (nColIndexLastModified != -1) {
      aPhoto.lastmodified = cursor.getLong(nColIndexLastModified);
    }

    // fall back to the media store size when exif gives none
    Rect rect = getRectExif(aPhoto);
    if (rect == null || rect.isEmpty()) {
      if (!cursor.isNull(nColIndexWidth) && !cursor.isNull(nColIndexHeight)) {
        // The orientation column is read again here, since this method does not store it on the
        // photo.
        if (cursor.getInt(nColIndexDegree) == 90 || cursor.getInt(nColIndexDegree) == 270) {
          aPhoto.width = cursor.getInt(nColIndexHeight);
          aPhoto.height = cursor.getInt(nColIndexWidth);
        } else {
          aPhoto.width = cursor.getInt(nColIndexWidth);
          aPhoto.height = cursor.getInt(nColIndexHeight);
        }
      }
    }
  }

  /**
   * Carries the cursor, its loader and the album from the load listener to the background task, so
   * onNext can close the cursor and reset the loader after reading finishes.
   */
  private class LoadCompleteParameter {
    public Album album;
    public Cursor mData;
    public Loader<Cursor> mLoader;
  }

}
