/*
 * Serves a fake MediaStore image gallery to Robolectric tests. install writes count solid-colour
 * JPEGs into dir, keeps one MediaStore-shaped row per image, registers this provider under the
 * "media" authority and registers one stream supplier per image Uri. query filters those rows by
 * the id in the Uri, by bucket, by mime types and by thumbnail image id, then projects the
 * requested columns. openFile maps an image id back to its file. The rows and files are static and
 * shared with whatever provider instance Robolectric creates, so install must run before any
 * query, and each call replaces the previous gallery.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device gallery as MediaStore serves it: a "media" content provider over a few JPEG files,
 * answering the image queries (by bucket and mime type) and the thumbnail queries (by image id), and opening the images.
 */
public class TestGallery extends ContentProvider {
    static final String BUCKET_ID = "1001";
    static final String BUCKET_NAME = "Camera";

    /**
     * One array per image, in COLUMNS order: index 0 is the 1-based id, 3 the bucket id and 5 the
     * mime type. The row with id n belongs to files.get(n - 1).
     */
    private static final List<Object[]> rows = new ArrayList<>();
    private static final List<File> files = new ArrayList<>();

    /** Puts count images of width x height in the gallery and registers it. */
    public static void install(File dir, int count, int width, int height) throws IOException {
        // Clearing lets a test install again without images from an earlier install still showing.
        rows.clear();
        files.clear();
        for (int i = 1; i <= count; i++) {
            // The index is appended after "IMG_000", so i = 1 gives IMG_0001.jpg and i = 12 gives
            // IMG_00012.jpg.
            File file = new File(dir, "IMG_000" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The red channel steps by 40 per image, so i = 1 is rgb(40, 80, 120) and i = 3 is
            // rgb(120, 80, 120), which makes the images differ.
            bitmap.eraseColor(Color.rgb(40 * i, 80, 120));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The file is written before its row is built, so file.length() in the size column
                // is the real JPEG size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(file);
            // Each image is one second newer than the one before it. DATE_TAKEN gets time * 1000
            // because it is in milliseconds, while the modified and added dates stay in seconds.
            long time = 1700000000L + i;
            rows.add(new Object[]{i, file.getName(), file.getAbsolutePath(), BUCKET_ID, BUCKET_NAME, "image/jpeg",
                    time, time * 1000, time, width, height, 0, file.length()});
        }
        // "media" is the authority of MediaStore Uris, so resolver calls on those Uris reach this
        // provider.
        Robolectric.setupContentProvider(TestGallery.class, "media");
        // Readers open the images as streams (ContentResolver.openInputStream).
        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            // The appended id is i + 1, so the first file is .../images/media/1, matching its row
            // id and openFile's index.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1));
            // The supplier opens a new stream on every call, so the same image can be read more
            // than once.
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw the checked FileNotFoundException, so it is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * Kept in the same order as the row arrays, so a column's position here is its index in a row.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> names = Arrays.asList(COLUMNS);
        // A null projection returns every column.
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        // EXTERNAL_CONTENT_URI has three path segments (external, images, media), so only a Uri
        // with an id appended has a fourth segment, and that segment is the id.
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        for (Object[] row : rows) {
            // row[0] is an Integer, so it is compared to the id as text.
            if (id != null && !id.equals(String.valueOf(row[0])))
                continue;
            // The picker asks for one bucket (the first argument) and some mime types (the rest).
            if (selection != null && selection.contains(MediaStore.Images.Media.BUCKET_ID) && selectionArgs != null
                    && selectionArgs.length > 0 && !selectionArgs[0].equals(row[3]))
                continue;
            // The row's mime type is checked against every argument, including the bucket id in
            // the first one. A row passes if its type equals any of them.
            if (selection != null && selection.contains(MediaStore.Images.Media.MIME_TYPE) && selectionArgs != null
                    && !Arrays.asList(selectionArgs).contains(row[5]))
                continue;
            // A thumbnail query ("kind = 1 AND image_id = ?", as Glide asks) is for one image: its file is its thumbnail.
            if (selection != null && selection.contains(MediaStore.Images.Thumbnails.IMAGE_ID) && selectionArgs != null
                    && selectionArgs.length > 0 && !selectionArgs[selectionArgs.length - 1].equals(String.valueOf(row[0])))
                continue;
            // A projected column this gallery lacks gets null, so the projection {_id, "x"} on
            // image 2 gives {2, null}.
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                int index = names.indexOf(columns[c]);
                values[c] = index < 0 ? null : row[index];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last segment is the 1-based id, so .../media/3 opens files.get(2). A non-numeric
        // segment throws NumberFormatException.
        int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        // An id of 0 or one past the count becomes FileNotFoundException, as for a missing file.
        if (index < 0 || index >= files.size())
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every image is a JPEG, so one type serves every Uri.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The gallery is read-only: insert, delete and update change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
