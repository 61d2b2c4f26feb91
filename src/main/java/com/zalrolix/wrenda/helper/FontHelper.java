/*
 * Supplies Roboto typefaces and loads fonts from raw resources through a cache file. getTypeface
 * builds each of the three asset fonts on its first request and keeps it in a field of the single
 * eagerly created instance, so later calls return the same object. loadTypeface(int, boolean)
 * copies a raw resource to a file named font_0x plus its hex id in the app's cache directory, then
 * loads the typeface from that file. loadTypeface_light only reads a file already written that
 * way.
 */
package com.zalrolix.wrenda.helper;

import android.content.Context;
import android.graphics.Typeface;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class FontHelper {
    private static FontHelper ourInstance = new FontHelper();
    public enum FONT_TYPE{
        ROBOTO_LIGHT,
        ROBOTO_MEDIUM,
        ROBOTO_REGULAR
    }

    public static FontHelper getInstance() {
        return ourInstance;
    }
    private Typeface m_typeFace_Roboto_Light;
    private Typeface m_typeFace_Roboto_Medium;
    private Typeface m_typeFace_Roboto_Regular;

    private FontHelper() {
        init();
    }

    private void init() {
    }

    /**
     * Maps 0, 1 and 2 to the enum in declaration order; any other id yields null.
     */
    public static FontHelper.FONT_TYPE valueOf(int id){
        switch(id){
            case 0:
                return FontHelper.FONT_TYPE.ROBOTO_LIGHT;
            case 1:
                return FontHelper.FONT_TYPE.ROBOTO_MEDIUM;
            case 2:
                return FontHelper.FONT_TYPE.ROBOTO_REGULAR;
        }
        return null;

    }

    /**
     * A null type throws a NullPointerException from the switch; the Context is used only on the
     * first load of each font.
     */
    public  Typeface getTypeface(Context c, FontHelper.FONT_TYPE type){
        switch (type){
            case ROBOTO_LIGHT:
                if(m_typeFace_Roboto_Light == null){
                    m_typeFace_Roboto_Light = Typeface.createFromAsset(c.getAssets(),"Roboto-Light.ttf");
                }
                return m_typeFace_Roboto_Light;
            case ROBOTO_MEDIUM:
                if(m_typeFace_Roboto_Medium == null){
                    m_typeFace_Roboto_Medium = Typeface.createFromAsset(c.getAssets(),"Roboto-Medium.ttf");
                }
                return m_typeFace_Roboto_Medium;
            case ROBOTO_REGULAR:
                if(m_typeFace_Roboto_Regular == null){
                    m_typeFace_Roboto_Regular = Typeface.createFromAsset(c.getAssets(),"Roboto-Regular.ttf");
                }
                return m_typeFace_Roboto_Regular;
        }
        return null;

    }
    /**
     * Reads only an existing cache file, for example font_0xff for id 255, and returns null until
     * loadTypeface(int, boolean) has copied it there.
     */
    public Typeface loadTypeface_light(final int font_resid, boolean linking) {
        File cachedfile = new File(AppInfo.getApplication().getCacheDir(), "font_"+"0x"+
                Integer.toHexString(font_resid));
        if(!cachedfile.exists()) return null;
        return loadTypeface(cachedfile, true);
    }
    private Typeface loadTypeface(File path, boolean linking) {
        if(!path.exists()) return null;

        // try to load typeface
        Typeface tf = null;
        if(linking)
            try {
                tf = tryToLoadRawTypeface(path);
            } catch (Exception e) {

                e.printStackTrace();
            }
        return tf;
    }
    /**
     * Turns a null result into a NullPointerException so callers catch every load failure in one
     * place.
     */
    public Typeface tryToLoadRawTypeface(File f) throws Exception {
        Typeface tf = Typeface.createFromFile(f);
        Objects.requireNonNull(tf);
        return tf;
    }
    public Typeface loadTypeface(final int font_resid, boolean linking) {
        return loadRawTypeface(font_resid);
    }
    /**
     * An existing cache file is tried first; a missing one goes straight to copying.
     */
    protected Typeface loadRawTypeface(final int font_resid) {
        // try to load from cache file
        File cachedfile = new File(AppInfo.getApplication().getCacheDir(), "font_"+"0x"+
                Integer.toHexString(font_resid));
        if(cachedfile.exists()) {
            return loadTypeface(font_resid, cachedfile, true);
        }

        return loadTypeface(font_resid, cachedfile, false);
    }
    private Typeface loadTypeface(final int font_resid, File path, boolean linking) {
        if(path.exists() && linking)
            try {
                return tryToLoadRawTypeface(path);
            } catch (Exception e) {

                // A cache file that fails to load falls through and is overwritten with a fresh
                // copy of the resource.
                e.printStackTrace();
            }

        // copy the raw resource into the cache file, then load it from there
        try (InputStream input = AppInfo.getApplication()
                    .getResources().openRawResource(font_resid);
             OutputStream output = new FileOutputStream(path)) {
            byte[] buffer = new byte[1024];
            int i;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while(((i = input.read(buffer)) > 0)) {
                output.write(buffer, 0, i);
            }
            output.flush();
            output.close();
            input.close();
            return tryToLoadRawTypeface(path);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Reached when the resource cannot be opened, the copy fails or the copied file does not
        // load.
        return null;
    }
}
