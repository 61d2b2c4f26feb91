/*
 * Copies a raw font resource into the app cache directory as a file named "font_0x" plus the hex
 * resource id, and builds Typeface objects from that file. prepareTypeFaceFile copies on a
 * background thread through a temp file, so the final name appears only after a complete copy.
 * loadTypeface_light only reads an existing file. loadTypeface(int, boolean) copies on demand when
 * the file is missing or unreadable. Typefaces are not kept in memory: each load creates a new one
 * from the file.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.graphics.Typeface;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class CommonFontHelper {

    private static String TAG = "CommonFontHelper";
    /*******
     * Singleton Implementation
     *******/
    private static CommonFontHelper mInstance = new CommonFontHelper();

    /**
     * Returns the one instance created when the class loads; the constructor is private.
     */
    public static CommonFontHelper getInstance() {
        return mInstance;
    }

    private CommonFontHelper() {
    }


    private static long sApplicationInstallDate = -1;


    /**
     * Returns at once, so a loadTypeface_light call made right afterwards may find no file yet and
     * return null.
     */
    public void prepareTypeFaceFile() {
        Thread thread = new Thread(() -> {
            try {
                convertRawToFile(R.raw.roboto_light);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        thread.start();

    }

    private void convertRawToFile(int rawId) {
        // For example, resource id 0x7f0f0001 maps to "font_0x7f0f0001"; the methods below must
        // all build the same name to share the file.
        File fn = new File(AppInfo.getApplication().getCacheDir(), "font_0x" + Integer.toHexString(rawId));
        // An existing file is taken as complete and is not copied again.
        if (!fn.exists()) {
            File tmp = null;
            try {
                // The temp file sits in the same cache directory so the rename stays within one
                // directory.
                tmp = File.createTempFile("font_", ".tmp", AppInfo.getApplication().getCacheDir());
                try (InputStream is = AppInfo.getApplication().getResources().openRawResource(rawId);
                     OutputStream fos = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                }
                // If the rename fails, the temp copy is removed and no cache file is left.
                if (!tmp.renameTo(fn))
                    tmp.delete();
            } catch (Exception e) {
                e.printStackTrace();
                // tmp is still null here if createTempFile itself threw.
                if (tmp != null)
                    tmp.delete();
            }
        }
    }


    /**
     * The cache argument is not consulted; a missing file gives null without any copy.
     */
    public Typeface loadTypeface_light(int rResId, boolean cache) {
        File fn = new File(AppInfo.getApplication().getCacheDir(), "font_0x" + Integer.toHexString(rResId));
        if (fn.exists())
            return loadTypeface(fn, true);
        return null;
    }

    private Typeface loadTypeface(File fn, boolean cache) {
        if (fn.exists() && cache) {
            try {
                return tryToLoadRawTypeface(fn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Typeface tryToLoadRawTypeface(File fn) throws Exception {
        Typeface face = Typeface.createFromFile(fn);
        // A null result becomes a NullPointerException, so callers' catch blocks handle it like
        // any other load failure.
        Objects.requireNonNull(face);
        return face;

    }

    /**
     * Load a raw TypeFace for the specified resource
     *
     * @param rResId the resource to load
     * @return the loaded TypeFace
     */
    public Typeface loadTypeface(int rResId, boolean isbold) {
        Typeface typeface = loadRawTypeface(rResId);
        if (typeface != null)
            return typeface;
        return null;
    }

    protected Typeface loadRawTypeface(int rResId) {
        File fn = new File(AppInfo.getApplication().getCacheDir(), "font_0x" + Integer.toHexString(rResId));
        // cache is true only when the file exists, so a missing file goes straight to copying.
        if (fn.exists()) {
            return loadTypeface(rResId, fn, true);
        } else {
            return loadTypeface(rResId, fn, false);
        }
    }

    private Typeface loadTypeface(int rResId, File fn, boolean cache) {
        if (fn.exists() && cache) {
            try {
                return tryToLoadRawTypeface(fn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copy the raw resource into the cache file and load it from there
        try (InputStream is = AppInfo.getApplication().getResources().openRawResource(rResId);
             OutputStream fos = new FileOutputStream(fn)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
            // Any failure in copying or loading ends in the null return below.
            return tryToLoadRawTypeface(fn);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
