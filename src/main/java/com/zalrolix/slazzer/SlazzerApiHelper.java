/*
 * Cuts a photo out through a backend service and returns a local file path to OnSlazzerListener. A
 * cached result is reported at once; otherwise an RxJava chain on the io scheduler shrinks a local
 * photo, uploads it, fetches the cut-out data (a download URL or Base64 image) and hands it to
 * SlazzerCacheHelper, which writes the final file. Progress, errors and completion reach the
 * listener on the main thread, either through postInMainQuery inside the steps or through the
 * chain's observer. Later steps read back timing values that earlier steps wrote into the params'
 * slazzerTrack JSON, and a successful run is reported by the download callback, not by the
 * observer's onNext.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Size;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.slazzer.upload.UploadTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public class SlazzerApiHelper {

    /**
     * 完成后回调
     */
    public interface OnSlazzerListener {

        /**
         * step is 0 for a cache hit, or 1 to 4 in pipeline order with progress 10, 30, 80 and 100;
         * step 3 at 80 is reported twice when the cut-out data comes back empty, once from
         * cacheSlazzerImage and once from the observer.
         */
        void onProgress(int step, int progress);

        /**
         * errorType is one of the ErrorType codes; within one run it is the only terminal call, so
         * no onCompleted follows it.
         */
        void onError(int errorType);

        /**
         * cache is true only when the path came from getCachedImagePath before any network work;
         * otherwise path is the file written under the slazzer cache folder by the download.
         */
        void onCompleted(boolean cache, String path);
    }

    public static class ErrorType {
        public static final int PARAM_NULL = 1;
        public static final int PHOTO_NULL = 2;
        public static final int SLAZZER_FAIL = 3;
    }

    public static class SlazzerParams {
        public Photo photo;                             // 原图
        /**
         * Null means only photos larger than 4096 on a side are shrunk before upload; see
         * resizePhotoImage.
         */
        public Size requiredSize;                       // 抠图期望的大小
        /**
         * Clamped to 60..100 when the compressed JPEG is written.
         */
        public int resizeQuality = 100;                 // 压缩质量
        /**
         * Zero or below means no ratio fitting; with extraTransparentBorder it forms part of the
         * result cache key in SlazzerCacheHelper.
         */
        public float expectedRate = -1.f;               // 期望的 宽/高 比率
        public int extraTransparentBorder = 0;          // 透明边的厚度
        /**
         * Collects uploadStartTime, request_type, upload_time, slazzer_server_time, download_time
         * and slazzer_failed as the pipeline steps run.
         */
        public JSONObject slazzerTrack = new JSONObject();
        public SlazzerParams() { }
        /**
         * 抠图的参数
         * @param photo
         */
        public SlazzerParams(Photo photo) {
            this.photo = photo;
        }
        /**
         * 抠图的参数
         * @param photo
         * @param requiredSize
         * @param resizeQuality
         */
        public SlazzerParams(Photo photo, Size requiredSize, int resizeQuality) {
            this.photo = photo;
            this.requiredSize = requiredSize;
            this.resizeQuality = resizeQuality;
        }

        /**
         * 抠图的参数，指定 宽/高 比率
         * @param photo 原图对象
         * @param requiredSize 原图缩小的尺寸
         * @param resizeQuality 原图缩小的质量
         * @param expectedRate 指定图片 长/宽 比率
         */
        public SlazzerParams(Photo photo, Size requiredSize, int resizeQuality, float expectedRate) {
            this.photo = photo;
            this.requiredSize = requiredSize;
            this.resizeQuality = resizeQuality;
            this.expectedRate = expectedRate;
        }
    }

    /**
     * PARAM_NULL and PHOTO_NULL are reported synchronously; otherwise the method either completes
     * synchronously from the cache or starts the asynchronous pipeline and returns at once,
     * keeping no Disposable, so the run cannot be cancelled from here.
     */
    public static void startSlazzerWorkFlow(final SlazzerParams params, final OnSlazzerListener listener) {
        if (params == null) {
            if (listener != null) {
                listener.onError(ErrorType.PARAM_NULL);
            }
            return;
        }
        Photo photo = params.photo;
        if (photo == null) {
            if (listener != null) {
                listener.onError(ErrorType.PHOTO_NULL);
            }
            return;
        }

        // 1. 判断缓存里面是否有数据，如果有则直接回调
        String existCachePath = SlazzerCacheHelper.getInstance().getCachedImagePath(params);
        if (!TextUtils.isEmpty(existCachePath)) {
            if (listener != null) {
                listener.onProgress(0, 100);      // 第一次进度设置为0
                listener.onCompleted(true, existCachePath);
            }
        } else {
            // Each map runs in sequence on the io scheduler and feeds its return value to the
            // next; a thrown exception, or a null return (RxJava 3 rejects nulls), skips the
            // remaining steps and lands in onError.
            Observable.just(photo)
                    // 1. 将原图先压缩，如果是一个远程图不需要操作
                    .map(p -> resizePhotoImage(params))
                    // 2. 将图片上传到后台抠图
                    .map(p -> uploadPhoto(params, p, photo, listener))
                    // 3. 获取抠图后的数据
                    .map(p -> getSlazzerEncodeImage(params, p, listener))
                    // 4. 将抠图后的数据去下载，并且将矩阵加到图片上
                    .map(p -> cacheSlazzerImage(params, p, listener))
                    // 切换调用线程
                    .subscribeOn(Schedulers.io())                // 上面的 map 在 io 线程中执行
                    .observeOn(AndroidSchedulers.mainThread())   // 执行 onNext 、onError、onComplete 等的线程 , 在主线程中执行
                    // 订阅处理函数
                    .subscribe(new Observer<String>() {
                        // 事件交互处理
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(String result) {
                            // Empty means no cut-out data came back or no download was started; a
                            // non-empty path means the download was handed off and its callback in
                            // cacheSlazzerImage reports the outcome, so nothing more is done here.
                            if (TextUtils.isEmpty(result)) {
                                try {
                                    // 抠图失败，key是 `slazzer_failed` 有值
                                    params.slazzerTrack.put("slazzer_failed", 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {   // step 3 抠图失败
                                    listener.onProgress(3, 80);
                                    listener.onError(ErrorType.SLAZZER_FAIL);
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onError(ErrorType.SLAZZER_FAIL);
                            }
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * Resize the photo to the required size to make the upload go faster the image weight is smaller.
     * @param params the slazzer params
     */
    private static String resizePhotoImage(SlazzerParams params) {
        if (params.photo.from != Source.Local) {
            // The remote image, do nothing
            // 当前参数是一个远程图片，不需要压缩
            return params.photo.path;
        }
        // Oversized photos are fitted into a 4096 box; a requiredSize instead sets the target box,
        // so the scale chosen below depends on both.
        Size photoSize = new Size(params.photo.width, params.photo.height);
        boolean resize;
        float scale = 0.0f;
        if (photoSize.getWidth() > 4096 || photoSize.getHeight() > 4096) {
            resize = true;
        } else {
            resize = false;
        }
        // Without requiredSize a photo within 4096 on both sides is sent unchanged; for example
        // 3000x2000 returns the original path.
        if (params.requiredSize == null) {
            if (resize) {           // 需要压缩
                scale = ViewUtil.getScaleForFitCenter(4096f, 4096f, photoSize.getWidth(), photoSize.getHeight());
            } else {
                // requiredSize is null, and do not need resize, return directly.
                // 没有指定抠图的大小，也不需要压缩，直接返回
                return params.photo.path;
            }
        } else {
            // A requiredSize larger than 4096 on either side is replaced by the 4096 box;
            // otherwise the photo is fitted to requiredSize itself.
            if (params.requiredSize.getWidth() > 4096 || params.requiredSize.getHeight() > 4096) {
                resize = true;
            } else {
                resize = false;
            }
            if (resize) {       // 需要压缩
                scale = ViewUtil.getScaleForFitCenter(4096f, 4096f, photoSize.getWidth(), photoSize.getHeight());
            } else {
                scale = ViewUtil.getScaleForFitCenter(params.requiredSize.getWidth(), params.requiredSize.getHeight(), photoSize.getWidth(), photoSize.getHeight());
            }
        }

        // 最后一次进行 缩放判断
        if (scale <= 0.0f || scale >= 1.0f) {
            // A scale of 1 or more would enlarge the photo, and 0 or less means no scale was
            // found, so only a real reduction produces a new file.
            return params.photo.path;
        }

        String path = params.photo.path;
        // Compressed copies live in a compress folder under the app cache, keyed only by the MD5
        // of the source path, so a later call with another requiredSize or resizeQuality reuses
        // the first file.
        String slazzerDir = String.format("%s/%s", SlazzerCacheHelper.getInstance().getItemCachePath(), "compress");
        String pathHash = FBYMD5Utils.getStringHash(path);
        String cachePath = slazzerDir + File.separator + pathHash + ".jpg";
        // 按原图路径的 MD5 查找压缩后的缓存文件，如果存在并且有效，直接返回
        File cacheFile = new File(cachePath);
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // A cached hit is returned in the same file-path form as a freshly written copy.
            return FileUtil.addFileHeadForPath(cachePath);
        }

        Bitmap mBitmap = null;
        try {
            // Content paths are opened through the ContentResolver and file paths are decoded
            // directly; any other form leaves mBitmap null and the original path is used.
            if (FileUtil.isContentPath(path)) {
                try (InputStream in = AppInfo.getApplication().getContentResolver().openInputStream(FileUtil.convertContentPathToUri(path))) {
                    mBitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (FileUtil.isFilePath(path)) {
                mBitmap = BitmapFactory.decodeFile(FileUtil.convertFilePathToUri(path));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (mBitmap == null) {
            return path;
        }
        // Create a matrix for the manipulation
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();

        // 先按照照片方向旋转，再按比例缩放
        if (params.photo.orientation != 0) {
            // createBitmap with this matrix returns a bitmap sized to the transformed bounds, so a
            // 90-degree turn swaps width and height before the scale shrinks both.
            matrix.postRotate(params.photo.orientation);
        }
        matrix.postScale(scale, scale);

        // 根据Matix缩放和旋转图片并生成新的 bitmap 对象
        Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        try {
            File f = new File(slazzerDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                // 压缩质量限制在 60 ~ 100 之间
                int quality = Math.max(params.resizeQuality, 60);
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(quality, 100), out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 返回压缩后的文件
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return FileUtil.addFileHeadForPath(cachePath);
        } else {
            // 写入失败，将当前文件删除，使用原图
            try {
                // Removes an empty file so the next lookup, which requires a non-empty file, does
                // not take it as a cache hit.
                cacheFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 上传照片到后台
     *
     * @param photo the photo photo
     * @return upload result
     */
    private static JSONObject uploadPhoto(SlazzerParams params, String filePath, Photo photo, OnSlazzerListener listener) {
        // 先抓取发送的时间
        try {
            // getSlazzerEncodeImage reads this value back and removes it to compute upload_time.
            params.slazzerTrack.put("uploadStartTime", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) { // step 1 上传
            // Posted to the main thread because this step runs on the io scheduler.
            AppInfo.getApplication().postInMainQuery(() -> listener.onProgress(1, 10));
        }
        // 执行上传的 Task
        UploadTask diliveryService = new UploadTask(filePath, photo);
        // Its result is used directly as the next step's input; getSlazzerEncodeImage reads
        // fromLocal, data, guid and slazzer_server_time from it.
        return diliveryService.startAsynchronous(null);
    }

    /**
     * 获取抠图后的数据
     * @param params 参数
     * @param uploadResult 上传后回的结果
     * @param listener 回调 Listener
     * @return 返回抠图后的数据
     */
    private static String getSlazzerEncodeImage(SlazzerParams params, JSONObject uploadResult, OnSlazzerListener listener) {

        if (listener != null) {
            AppInfo.getApplication().postInMainQuery(() -> listener.onProgress(2, 30)); // step 2 请求服务端抠图
        }
        // fromLocal true means the upload result already carries the cut-out data, so no second
        // request is made.
        boolean fromLocalCache = uploadResult.optBoolean("fromLocal");
        // 计算请求的时间
        try {
            // optLong returns 0 when the start time is missing, and then no upload_time is
            // written.
            long uploadStartTime = params.slazzerTrack.optLong("uploadStartTime");
            params.slazzerTrack.remove("uploadStartTime");
            float spendTime = (System.currentTimeMillis() - uploadStartTime)/1000.f;
            params.slazzerTrack.put("request_type", fromLocalCache ? 0 : 1);
            if (uploadStartTime > 0) {
                if (fromLocalCache) {
                    // 上传结果中带回的服务器处理时间
                    int serverTime = uploadResult.optInt("slazzer_server_time");
                    params.slazzerTrack.put("slazzer_server_time", serverTime); // 服务器处理时间
                    // Worked numbers: 5.2 seconds elapsed and a server time of 3 give upload_time
                    // 2.2.
                    params.slazzerTrack.put("upload_time", spendTime - serverTime);
                } else {
                    params.slazzerTrack.put("upload_time", spendTime);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if (fromLocalCache) {
            return uploadResult.optString("data");
        } else {
            long startTime = System.currentTimeMillis();

            String guid = uploadResult.optString("guid");
            HashMap<String, String> options = new HashMap<>();
            options.put("guid", guid);
            Response<JSONObject> response = null;
            try {
                // This is a blocking Retrofit call made on the io scheduler thread; an IOException
                // leaves response null, and the method then returns an empty string.
                response = ApiClient.getService(FPApiStores.class).getSlazzerImageByGuidV2(options).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                float spendTime = (System.currentTimeMillis() - startTime) / 1000.f;
                // Here slazzer_server_time is the elapsed seconds of the guid request as measured
                // on the client, unlike the fromLocal case, where it comes from the upload result.
                params.slazzerTrack.put("slazzer_server_time", spendTime);// 服务器处理时间
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing body or a missing data field yields an empty string, which the observer's
            // onNext treats as failure.
            if (response != null && response.body() != null) {
                return response.body().optString("data");
            }
        }
        return "";
    }

    /**
     * 缓存抠图结果
     * @param params   参数
     * @param dataKey  下载地址或编码过的图片数据
     * @param listener 回调
     * @return 返回缓存文件的路径
     */
    private static String cacheSlazzerImage(SlazzerParams params, String dataKey, OnSlazzerListener listener){
        if (listener != null) { // step 3
            // Posted before the data is checked, so step 3 is reported even when the run is about
            // to fail.
            AppInfo.getApplication().postInMainQuery(() -> listener.onProgress(3, 80));
        }

        if (TextUtils.isEmpty(dataKey)) {
            // Empty data ends the run here; the observer then records slazzer_failed and reports
            // SLAZZER_FAIL.
            return "";
        } else {
            long startTime = System.currentTimeMillis();
            // This must come before downloadAndCacheImage, which reads the helper's params field
            // to build the cache key; DownloadImageRunnable also captures that field when it is
            // built.
            SlazzerCacheHelper.getInstance().setSlazzerParam(params);
            // Returns the final cache path at once while the download may still be running, and
            // the callback posted to the main thread reports the real outcome; when the file
            // already exists, the callback fires before this returns.
            return SlazzerCacheHelper.getInstance().downloadAndCacheImage(params.photo.path, dataKey,
                    (url, filePath) -> AppInfo.getApplication().postInMainQuery(() -> {
                        // filePath is null or empty when the download or the bordering failed, and
                        // a returned path can still be missing after a failed PNG write, hence the
                        // existence check.
                        boolean fail = TextUtils.isEmpty(filePath);
                        if (!fail) {
                            File file = new File(filePath);
                            if (!file.exists()) {
                                fail = true;
                            }
                        }

                        // 计算下载的时间
                        try {
                            float spendTime = (System.currentTimeMillis() - startTime) / 1000.f;
                            params.slazzerTrack.put("download_time", spendTime);
                            // Overwrites any earlier slazzer_failed value with this run's outcome.
                            params.slazzerTrack.put("slazzer_failed", fail ? 1 : 0);
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                        if (listener != null) { //step ok 抠图结束
                            listener.onProgress(4, 100);
                            if (fail) {
                                listener.onError(ErrorType.SLAZZER_FAIL);
                            } else {
                                // 完成了，整个流程结束
                                listener.onCompleted(false, filePath);
                            }

                        }
                    }));

        }
    }


}
