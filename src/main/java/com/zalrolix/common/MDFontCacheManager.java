/*
 * Downloads font files by URI into a disk cache and tracks each URI's load status for one
 * listener. Each file lives under MDCart's item cache path in font_asset, named by a hash of the
 * URI plus ".ttf". Requests are moved onto the main thread through MDRunnableManager, and the
 * shown code changes fontUrls only there. Downloads run on ParallelExecutor with up to three
 * attempts, each writing a temp file that is then renamed. Each result is posted back to the main
 * thread to update status and notify the listener. downloadingUrls, guarded by lock, keeps a URI
 * from being downloaded twice at once.
 */
package com.zalrolix.common;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonFontHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public class MDFontCacheManager {

    public interface IFontCacheListener {
        void onCompleted();
        void onLoadSuccess(String uri);
        void onLoadFailed(String uri);

    }

    private static String TAG = "MDFontCacheManager";
    /**
     * Only one listener is kept, and setCacheListener replaces the previous one.
     */
    private IFontCacheListener cacheListener;

    //key - uri, value - true是加载成功
    private HashMap<String, Boolean> fontUrls = new HashMap<>();
    /**
     * URIs whose download task is queued or running. A URI is removed when its result is posted or
     * when the executor rejects the task.
     */
    private ArrayList<String> downloadingUrls = new ArrayList<>();
    private final Object lock = new Object();

    private static class SingletonLoader {
        private static final MDFontCacheManager INSTANCE = new MDFontCacheManager();
    }

    public static MDFontCacheManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private MDFontCacheManager(){

    }

    public void downloadAndCacheFont(String uri){
        // Calls from other threads are posted to the main thread rather than run here.
        if( CommonUtils.isMainThread()){
            this.doDownloadAndCacheFont(uri);
        }else{
            MDRunnableManager.getInstance().postInMainQuery(()->{
                doDownloadAndCacheFont(uri);
            });
        }
    }

    /**
     * 因为要加锁，doDownload必须在主线程调用
     * @param uri
     */
    private void doDownloadAndCacheFont(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // An entry already marked true needs nothing more. A false entry, either pending or
        // failed, falls through and is tried again.
        if (fontUrls.get(uri) != null && fontUrls.get(uri))
            return;

        // Registers the URI as pending before the disk check, so isAllCached reports false until
        // it resolves.
        fontUrls.put(uri, false);

        String filePath = generateCachePath(uri);
        File localImageFile = new File(filePath);

        if (localImageFile.exists()) {
            // A file already on disk is marked loaded without notifying the listener.
            fontUrls.put(uri, true);
        } else {
            // addDownloadUrl returns false while the URI is already downloading, so a repeat
            // request waits for the first one.
            if (this.addDownloadUrl(uri)) {
                doLoadImage(uri, FBYMD5Utils.getStringHash(uri));
            }
        }
    }

    /**
     * True when no entry is false, including when the map is empty. Values are only ever put as
     * true or false, so unboxing never meets null.
     */
    public boolean isAllCached(){
        for(Boolean v : fontUrls.values()){
            if( v == false) {
                return false;
            }
        }
        return true;
    }

    public void setCacheListener(IFontCacheListener listener){
        cacheListener = listener;
    }

    /**
     * 在主线程调用
     */
    public void prepareAll(){
        // With a listener set and nothing pending, completion is reported at once. Otherwise each
        // false entry is retried, and onCompleted comes later from a download's posted result.
        if(cacheListener!=null && isAllCached()){
            cacheListener.onCompleted();
        }else if(fontUrls!=null && fontUrls.size()>0){
            for(String uri : fontUrls.keySet()){
                // Re-putting an existing key in doDownloadAndCacheFont does not change the map's
                // structure, so this keySet iteration is not disturbed.
                if( !fontUrls.get(uri) ){
                    this.downloadAndCacheFont(uri);
                }
            }
        }else{
            if(cacheListener!=null){
                cacheListener.onCompleted();
            }

        }
    }


    /**
     * A Typeface is returned only when the file already exists. Otherwise a download starts and
     * null is returned, so callers load again after onLoadSuccess; a load error is printed and
     * also gives null.
     */
    public Typeface loadTypeface(String uri) {
        String filePath = generateCachePath(uri);
        File localImageFile = new File(filePath);
        if( localImageFile.exists() ){
            try {
                return CommonFontHelper.getInstance().tryToLoadRawTypeface(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            this.downloadAndCacheFont(uri);
        }
        return null;
    }

    /* Private functions */

    private String getCacheDir(){
        return String.format("%s/%s", MDCart.getItemCachePath(), "font_asset");
    }

    private String generateCachePath(String uri){
        // Hashing the URI maps the same URI to the same file on every call.
        return getCacheDir() + File.separator + FBYMD5Utils.getStringHash(uri) + ".ttf";
    }

    private void doLoadImage(String imageurl, String key) {
        if (imageurl == null || imageurl.length() <= 0) {
            Log.e(TAG, "doLoadImage--->imageurl==null!");
            return;
        }

        if (key == null || key.length() <= 0) {
            Log.e(TAG, "doLoadImage--->key==null!");
            return;
        }

        String filePath = generateCachePath(imageurl);
        File localImageFile = new File(filePath);
        if (!localImageFile.exists()) {
            try {
                ParallelExecutor.execute(new DownloadImageRunnable(key, imageurl));
            } catch (RejectedExecutionException e) {
                // If the executor refuses the task, the URI leaves the downloading set so a later
                // request can try again, and its status stays false.
                this.removeDownloadUrl(imageurl);
            }
        }else{
            fontUrls.put(imageurl, true);
        }

    }

    private boolean removeDownloadUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        synchronized (lock) {
            return downloadingUrls.remove(uri);
        }
    }

    private boolean addDownloadUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Checked once without the lock and again inside it, and only the locked check decides
        // whether the URI is added.
        if (!downloadingUrls.contains(uri)) {

            synchronized (lock) {

                if (!downloadingUrls.contains(uri)) {
                    return downloadingUrls.add(uri);
                }

            }

        }

        return false;
    }

    private class DownloadImageRunnable implements Runnable {
        private String key;
        private String url;

        DownloadImageRunnable( String key, String url) {
            this.key = key;
            this.url = url;
        }

        @Override
        public void run() {

            if(url==null){
                return;
            }

            boolean hasSuc = false;

            String cachePath = getCacheDir();
            final String cacheFileName = generateCachePath(url);
            // If the file already exists, the task returns without posting any result back to the
            // main thread.
            if (new File(cacheFileName).exists())
                return;

            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }

            // Up to three attempts. An IOException or a failed pull moves on to the next attempt,
            // while a successful pull ends the loop.
            int tryTimes = 3;
            while (tryTimes-- > 0) {
                File tmpFile = null;
                try {
                    // The temp file is created in the cache directory itself, so renameTo moves it
                    // within one directory.
                    tmpFile = File.createTempFile("source", ".ttf", new File(cachePath));
                    hasSuc = MDHttpHelper.pull(url, tmpFile.getAbsolutePath());

                    if (hasSuc) {
                        // hasSuc now reflects the rename, and the loop breaks either way, so a
                        // failed rename is reported as a failure without another attempt.
                        hasSuc = tmpFile.renameTo(new File(cacheFileName));
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The temp file is deleted after any failed attempt, including a failed
                    // rename.
                    if (!hasSuc && tmpFile != null) {
                        tmpFile.delete();
                    }
                }
            }

            final boolean finalHasSuc = hasSuc;

            // The result is handed back to the main thread, where fontUrls and the listener are
            // used.
            MDRunnableManager.getInstance().postInMainQuery(()->{
                removeDownloadUrl(url);
                if(finalHasSuc){
                    fontUrls.put(url, true);
                    if(cacheListener!=null){
                        cacheListener.onLoadSuccess(url);
                    }
                    // onCompleted fires once the last pending URI succeeds; a failure never
                    // triggers it.
                    if(cacheListener!=null && isAllCached() ){
                        cacheListener.onCompleted();
                    }
                }else{
                    fontUrls.put(url, false);
                    if(cacheListener!=null){
                        cacheListener.onLoadFailed(url);
                    }
                }
            }); // end of run on main queue

        }
    }

}
