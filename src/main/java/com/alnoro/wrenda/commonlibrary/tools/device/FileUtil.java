package com.alnoro.wrenda.commonlibrary.tools.device;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Paths, cache folders and files.
 *
 * Photo paths come in three forms: "file://" + path, a plain path ("/..."), and "content://" uris.
 */
public class FileUtil {
    public static final String FILE_HEAD = "file://";
    public static final String CONTENT_HEAD = "content://";

    /**
     * One worker thread shared by existsAsync and isFileModifiedAsync, so queued checks run one
     * after another in the order they were submitted, never in parallel.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    private FileUtil() {
    }

    public static boolean isContentPath(String path) {
        return path != null && path.startsWith(CONTENT_HEAD);
    }

    public static boolean isFilePath(String path) {
        return path != null && (path.startsWith(FILE_HEAD) || path.startsWith(File.separator));
    }

    /**
     * A file or a content uri on this device, not a web address.
     */
    public static boolean isLocalPath(String path) {
        return isFilePath(path) || isContentPath(path);
    }

    public static String addFileHeadForPath(String path) {
        if (path == null || path.startsWith(FILE_HEAD) || isContentPath(path)) {
            return path;
        }
        return FILE_HEAD + path;
    }

    /**
     * Drops the "file://" head, so that a file path can be opened as a File; content uris stay as they are.
     */
    public static String convertFilePathToUri(String path) {
        if (path != null && path.startsWith(FILE_HEAD)) {
            return path.substring(FILE_HEAD.length());
        }
        return path;
    }

    public static String convertLocalPathToUri(String path) {
        return convertFilePathToUri(path);
    }

    public static Uri convertContentPathToUri(String path) {
        return Uri.parse(path);
    }

    /**
     * The media store uri of an image file, or the path itself when the media store doesn't hold it.
     */
    public static String convertFilePathToMediaStoreUri(String filePath) {
        Cursor cursor = null;
        try {
            // The DATA column is compared with filePath exactly as given, so the path must be in
            // the form the media store holds; a non-matching form finds no row and is returned
            // unchanged.
            cursor = AppInfo.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // Appends the row id to the images collection uri to form the item's content uri.
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
            }
        } catch (Exception e) {
            // Query failures fall through to returning the path unchanged.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; a provider without it gives index -1 or
            // throws, and both cases fall back to the uri's own path.
            cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contentUri == null ? null : contentUri.getPath();
    }

    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (isContentPath(path)) {
            // Opening a read descriptor is the existence test for content uris; a missing entry or
            // a denied permission throws and counts as absent, and try-with-resources closes the
            // descriptor at once.
            try (ParcelFileDescriptor pfd = AppInfo.getApplication().getContentResolver().openFileDescriptor(Uri.parse(path), "r")) {
                return pfd != null;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(convertFilePathToUri(path)).exists();
    }

    /**
     * Checks on a worker thread and answers on the main thread.
     */
    public static void existsAsync(String path, BooleanCallback callback) {
        fileExecutor.execute(() -> {
            boolean exists = exists(path);
            // The result is held in a local so the posted lambda can use it after the worker moves
            // on.
            mainHandler.post(() -> callback.onResult(exists));
        });
    }

    /**
     * Whether the photo changed after lastModified; answers on the main thread.
     */
    public static void isFileModifiedAsync(String path, long lastModified, BooleanCallback callback) {
        fileExecutor.execute(() -> {
            // Strictly greater, so a time equal to lastModified is no change; a missing file or
            // failed query gives 0, which reads as unmodified for any non-negative lastModified.
            boolean modified = getLastModified(path) > lastModified;
            mainHandler.post(() -> callback.onResult(modified));
        });
    }

    /**
     * Returns the modification time, or 0 when unknown; content uris read the media store
     * DATE_MODIFIED column, which counts seconds, while files use File.lastModified in
     * milliseconds, so callers must pass lastModified in the unit of their path form.
     */
    private static long getLastModified(String path) {
        if (isContentPath(path)) {
            Cursor cursor = null;
            try {
                cursor = AppInfo.getApplication().getContentResolver().query(Uri.parse(path),
                        new String[]{MediaStore.Images.Media.DATE_MODIFIED}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return 0;
        }
        return path == null ? 0 : new File(convertFilePathToUri(path)).lastModified();
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * The external cache folder when there is one, else the internal one.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        // External cache is tried when storage is mounted, or when it is built in and not
        // removable; getExternalCacheDir can still return null, which drops to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    public static File getFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Same fallback as getCacheDir: external files folder when available, else internal.
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getFilePath(Context context) {
        return getFileDir(context).getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(convertFilePathToUri(path));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void recursionDeleteFile(File d) {
        if (d == null || !d.exists()) {
            return;
        }
        if (d.isDirectory()) {
            // listFiles gives null on an I/O error or missing permission; children go first
            // because File.delete removes only empty folders.
            File[] children = d.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursionDeleteFile(child);
                }
            }
        }
        // Runs for files and emptied folders alike; a failed delete is silent.
        d.delete();
    }

    public static void unZipFileToDir(ZipFile zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator makes the prefix check reject siblings such as "/data/out2" when
        // the target is "/data/out".
        String destPath = dest.getCanonicalPath() + File.separator;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] buffer = new byte[8192];
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File out = new File(dest, entry.getName());
            // An entry whose name resolves outside the target, e.g. "../x.txt", stops the whole
            // extraction with an IOException; entries written before it stay on disk.
            if (!out.getCanonicalPath().startsWith(destPath)) {
                throw new IOException("Zip entry outside the target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Parent folders are made here because a file entry can come before, or without, a
            // directory entry for its folder.
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                int len;
                // Copies through one 8 KB buffer reused for every entry; read returns -1 at end of
                // stream, ending the loop.
                while ((len = in.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            }
        }
        // Closes the archive the caller passed in, so it can't be read again after a successful
        // call.
        zipFile.close();
    }

    public static void saveToInternalStorage(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces any earlier file of that name; write errors are only printed.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text saved by saveToInternalStorage, or null if there is none.
     */
    public static String getFromInternalStorage(Context context, String fileName) {
        // Same folder openFileOutput writes to, so a never-saved name returns null without an
        // exception.
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = context.openFileInput(fileName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // Decoded once at the end, so a multi-byte character split across two buffer reads
            // stays whole.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // deep copy through a parcel
    public static <T extends Parcelable> T copy(T item, Parcelable.Creator<T> creator) {
        // Writing leaves the position at the end, so the parcel is rewound before the creator
        // reads it back.
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Recycled even when writing or reading throws.
            parcel.recycle();
        }
    }

    // deep copy using serialization
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copySerializable(T item) {
        // Every object reachable from item must be Serializable; otherwise a
        // NotSerializableException, an IOException, makes this return null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(item);
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
