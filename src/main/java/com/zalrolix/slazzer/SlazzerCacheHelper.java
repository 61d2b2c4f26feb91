/*
 * Stores cut-out images as PNG files in a slazzer folder under the app cache, named by the MD5 of
 * the photo path followed by the expectedRate and extraTransparentBorder values. The raw cut-out
 * is kept under the default-parameter key, and bordered or ratio-fitted copies for other
 * parameters are derived from it, both on lookup and after a download. downloadAndCacheImage and
 * DownloadImageRunnable read the params field, so setSlazzerParam must be called first. The
 * download runs on ParallelExecutor with up to three HTTP attempts, or decodes Base64 data
 * directly, and reports through OnImageLoadedListener.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SlazzerCacheHelper {
    /* 三次下载图片的重试次数 */
    public static final int RETRY_TIME = 3;
    /* 单例模式 */
    private static SlazzerCacheHelper mInstance;
    /**
     * Set through setSlazzerParam. DownloadImageRunnable reads this field when it is built and
     * keeps that value for when it runs.
     */
    private SlazzerApiHelper.SlazzerParams params;

    private SlazzerCacheHelper() { }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static SlazzerCacheHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SlazzerCacheHelper();
        }
        return mInstance;
    }

    public void setSlazzerParam(SlazzerApiHelper.SlazzerParams params){
        this.params = params;
    }

    public String getCachedImagePath(SlazzerApiHelper.SlazzerParams param) {
        // Key suffix example: expectedRate 0.75 with border 10 gives "0.7510", and the defaults
        // give "-1.00".
        String caseUniqueKey = String.valueOf(param.expectedRate) + param.extraTransparentBorder;
        String stringHash = FBYMD5Utils.getStringHash(param.photo.path + caseUniqueKey);
        String cachePath = generateCachePath(stringHash);
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            return cachePath;
        }

        // 兼容旧数据
        // 判断是否有默认参数抠好的数据，如果有就在其上加边框
        SlazzerApiHelper.SlazzerParams defaultParams = new SlazzerApiHelper.SlazzerParams();
        caseUniqueKey = String.valueOf(defaultParams.expectedRate) + defaultParams.extraTransparentBorder;
        stringHash = FBYMD5Utils.getStringHash(param.photo.path + caseUniqueKey);
        String defaultPath = generateCachePath(stringHash);
        File defaultFile = new File(defaultPath);
        if (defaultFile.exists()) {
            // The bordered version is written to the requested cachePath, so the next lookup for
            // these parameters finds it in the first check.
            defaultPath = addBorderForImage(param, defaultPath, cachePath);
            if (!TextUtils.isEmpty(defaultPath)) {
                File finalFile = new File(defaultPath);
                if (finalFile.exists()) {
                    return defaultPath;
                }
            }
        }
        // Null makes startSlazzerWorkFlow run the full upload and download.
        return null;
    }

    public String downloadAndCacheImage(String path, String url, OnImageLoadedListener listener) {
        String caseUniqueKey = String.valueOf(params.expectedRate) + params.extraTransparentBorder;
        String stringHash  = FBYMD5Utils.getStringHash(TextUtils.isEmpty(caseUniqueKey) ?
                path : path + caseUniqueKey);
        // An empty hash or url returns an empty string and never calls the listener; otherwise the
        // final path is returned before the download finishes.
        if (stringHash != null && stringHash.length() > 0 && url != null && url.length() > 0) {
            String cachePath = generateCachePath(stringHash);
            doLoadImage(url, cachePath, listener);
            return cachePath;
        }

        return "";
    }

    private void doLoadImage(String url, String cachePath, OnImageLoadedListener listener) {
        File cache = new File(cachePath);
        // An existing final file is reported synchronously on the calling thread; otherwise the
        // work is queued on ParallelExecutor and reported from its thread.
        if (!cache.exists()) {
            try {
                ParallelExecutor.execute(new DownloadImageRunnable(cachePath, url, listener));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener != null) {
            listener.onCompleted(url, cachePath);
        }
    }

    public String getItemCachePath(){
        return FileUtil.getCachePath(AppInfo.getApplication());
    }

    private String getCacheDir() {
        return String.format("%s/%s", getItemCachePath(), "slazzer");
    }

    private String generateCachePath(String stringHash) {
        String slazzerCache = getCacheDir();
        return slazzerCache + File.separator + stringHash + ".png";
    }

    /**
     * 抠图完成后，按参数给图片加透明边框
     * @param params   抠图的相关信息
     * @param path     抠图后的文件地址
     * @param destPath 加边框后的文件地址
     * @return 返回调整后的文件数据
     */
    public String addBorderForImage(SlazzerApiHelper.SlazzerParams params, String path, String destPath) {
        if (params == null || (params.expectedRate <= 0.f && params.extraTransparentBorder <= 0)) {
            // With no ratio and no border nothing changes: the source path comes back and nothing
            // is written to destPath.
            return path;
        }
        if (path == null || path.length() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }

        Bitmap borderBitmap = null;
        // A positive ratio takes precedence and the border is passed along with it; otherwise only
        // the border is added.
        if (params.expectedRate > 0.f) {
            borderBitmap = ImageBorderHelper.addTransparentBorderAndFitRate(bitmap, params.expectedRate,
                    params.extraTransparentBorder);
        } else {
            borderBitmap = ImageBorderHelper.addTransparentBorderForImage(bitmap, params.extraTransparentBorder);
        }
        if (borderBitmap == null) {
            return null;
        }

        // 将调整后的文件图片写到本地
        File newFile = new File(destPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile);
            if (!borderBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The partial file is deleted but destPath is still returned, so callers must check
            // that the file exists.
            newFile.delete();
        }

        return destPath;
    }

    private class DownloadImageRunnable implements Runnable {
        private String url;
        private String cachePath;
        private OnImageLoadedListener listener;
        private String slazzerCache;
        private SlazzerApiHelper.SlazzerParams slazzerParams;
        /**
         * Takes the helper's params now, so a later setSlazzerParam for another run does not
         * change this task; slazzerCache is the raw cut-out path under the default-parameter key,
         * and cachePath is the final path for these params.
         */
        DownloadImageRunnable(String cachePath, String url, OnImageLoadedListener listener) {
            this.cachePath = cachePath;
            this.slazzerParams = params;
            this.url = url;
            this.listener = listener;
            SlazzerApiHelper.SlazzerParams defaultParams = new SlazzerApiHelper.SlazzerParams();
            String caseUniqueKey = String.valueOf(defaultParams.expectedRate) + defaultParams.extraTransparentBorder;
            String stringHash  = FBYMD5Utils.getStringHash(TextUtils.isEmpty(caseUniqueKey) ?
                    params.photo.path : params.photo.path + caseUniqueKey);
            slazzerCache = generateCachePath(stringHash);
        }

        @Override
        public void run() {
            if (url != null) {
                // 最多尝试下载 3 次
                int count = 0;

                String secureDir = getCacheDir();
                String destPath = null; // 目标地址

                File secureFile = new File(slazzerCache);
                // An existing raw cut-out skips the download, so only the border step runs.
                if (!secureFile.exists()) {
                    File secureDirFile = new File(secureDir);
                    if (!secureDirFile.exists()) {
                        secureDirFile.mkdirs();
                    }

                    if (!url.startsWith("http")) {
                        // url 是一个 base64 string， 将 url 转成PNG图片写到 slazzerCache
                        OutputStream stream = null;
                        try {
                            stream = new FileOutputStream(slazzerCache);
                            byte[] imageBytes = Base64.decode(url, Base64.DEFAULT);
                            stream.write(imageBytes);
                            stream.flush();
                            stream.close();
                            destPath = slazzerCache;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            new File(slazzerCache).delete();
                        }
                        // With count equal to RETRY_TIME, the first loop test is 3 < 3, which is
                        // false, so no HTTP download is tried.
                        count = RETRY_TIME; // 设置不再执行 Retry
                    }

                    // Attempts run with count 0, 1 and 2, so there are at most three downloads,
                    // and break stops at the first success.
                    while (count++ < RETRY_TIME) {
                        try {
                            // 首先将远端的数据先下载到一个临时文件中
                            File sourceTemp = File.createTempFile("source", ".png", new File(secureDir));
                            if (HttpHelper.pull(url, sourceTemp.getAbsolutePath())) {
                                // 下载成功后，将下载后的数据重新命名
                                if (sourceTemp.renameTo(new File(slazzerCache))) {
                                    destPath = slazzerCache;
                                } else {
                                    // 如果命名失败，文件将使用 临时文件路径
                                    destPath = sourceTemp.getAbsolutePath();
                                }
                                break;
                            }
                            sourceTemp.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 如果原始文件已经存在，不下载，直接调用 图片加边框的方法
                    destPath = slazzerCache;
                }

                // With default params this returns destPath unchanged, the raw file or null;
                // otherwise a null destPath gives null and a real one gives cachePath.
                String newPath = addBorderForImage(slazzerParams, destPath, cachePath);
                if (listener != null) {
                    listener.onCompleted(url, newPath);
                }
            }
        }
    }

    /**
     * path is null or empty on failure and may point to a missing file after a failed write; the
     * call comes from the worker thread or, for an existing file, from the caller's thread.
     */
    public interface OnImageLoadedListener {
        void onCompleted(String url, String path);
    }
}
