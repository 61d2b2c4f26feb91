/*
 * Stores JSON objects as UTF-8 text files and reads them back. Every plain read and write goes
 * through readJSON and writeJSON, and they differ only in how the File is built: from a converted
 * path, from a name under getFilesDir, or from a backup folder plus a name. The Atomic pair
 * instead goes through AtomicFile's openRead, startWrite, finishWrite and failWrite. Failures
 * never reach the caller as exceptions: reads return null and writes return false.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.util.AtomicFile;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes JSON objects as UTF-8 text files: by path, by name in the app's internal storage
 * (the Atomic ones through android.util.AtomicFile, so a crash mid-write keeps the old file), and the
 * undo backups of a design under their own folder.
 * Reads give null when the file is missing or doesn't hold a JSON object.
 */
public class FBYJsonParser {

    /**
     * Drains the stream into memory in 8 KB chunks and decodes the whole byte array at once, so a
     * multi-byte UTF-8 character split across two reads still decodes correctly. The stream is not
     * closed here; the caller's try-with-resources owns it.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The isFile check makes a missing path or a directory give null without throwing. An
     * unreadable file, or text that is not a JSON object (an empty file or a JSON array, for
     * example), is logged and also gives null.
     */
    private static JSONObject readJSON(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new JSONObject(readText(in));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates missing parent folders first so that a write into a new backup folder can succeed.
     * The mkdirs result is not checked, so a failure there shows up as the IOException from
     * opening the stream.
     */
    private static boolean writeJSON(File file, JSONObject json) {
        if (file == null || json == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The path passes through FileUtil.convertFilePathToUri before it becomes a File, and a null
     * path returns null before that call.
     */
    public static JSONObject getJSONFormFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        return readJSON(new File(FileUtil.convertFilePathToUri(filePath)));
    }

    public static boolean saveJSONToFile(String filePath, JSONObject json) {
        if (filePath == null) {
            return false;
        }
        return writeJSON(new File(FileUtil.convertFilePathToUri(filePath)), json);
    }

    public static JSONObject getJSONFormInternalStorage(Context context, String fileName) {
        return readJSON(new File(context.getFilesDir(), fileName));
    }

    public static boolean saveJSONToInternalStorage(Context context, String fileName, JSONObject json) {
        return writeJSON(new File(context.getFilesDir(), fileName), json);
    }

    /**
     * A missing file comes out of openRead as an IOException, so it returns null just like a parse
     * failure. Unlike readJSON, nothing is logged.
     */
    public static JSONObject getJSONFormInternalStorageAtomic(Context context, String fileName) {
        AtomicFile atomicFile = new AtomicFile(new File(context.getFilesDir(), fileName));
        try (InputStream in = atomicFile.openRead()) {
            return new JSONObject(readText(in));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * finishWrite commits the new contents only after all bytes are written. On an IOException,
     * failWrite discards the partial data so the previous file stays as it was. out is still null
     * only when startWrite itself threw, and then there is nothing to abandon.
     */
    public static boolean saveJSONToInternalStorageAtomic(Context context, String fileName, JSONObject json) {
        if (json == null) {
            return false;
        }
        AtomicFile atomicFile = new AtomicFile(new File(context.getFilesDir(), fileName));
        FileOutputStream out = null;
        try {
            out = atomicFile.startWrite();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            atomicFile.finishWrite(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                atomicFile.failWrite(out);
            }
            return false;
        }
    }

    /**
     * Unlike getJSONFormFile, the path is used as given, without conversion.
     */
    public static JSONObject getBackupJSONFromInternalStorage(String filePath) {
        return filePath == null ? null : readJSON(new File(filePath));
    }

    /**
     * A null dirPath makes File treat fileName as the whole path.
     */
    public static boolean saveBackupJSONToInternalStorage(String dirPath, String fileName, JSONObject json) {
        return writeJSON(new File(dirPath, fileName), json);
    }

    /**
     * Deletes the backup folder with every backup in it.
     */
    public static void removeBackupJSONFromInternalStorage(String dirPath) {
        if (dirPath != null) {
            FileUtil.recursionDeleteFile(new File(dirPath));
        }
    }
}
