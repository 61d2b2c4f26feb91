/*
 * Lazily created singleton that holds library-wide state: the application and context, the
 * FPLibConfig, the host's callback implementations and the shared thumbnail display options. The
 * host calls init(BaseApplication, FPLibConfig), which stores the application. The private init
 * then stores the context and config before it starts the Facebook SDK, Google provider setup,
 * image loading and the select-photo mode rule, because those later steps read the config back
 * through getInstance(). The post helpers forward work to the application's queues. The callback
 * interfaces are plain nullable setter and getter pairs that other code looks up through
 * getInstance().
 */
package com.zalrolix.fplib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.secure.SecurePreferences;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.imagelib.FPModelLoaderFactory;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;

public class FPLib {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FPLib singleton = null;

    private Context context;
    private BaseApplication application;
    private FPLibConfig fpLibConfig;
    /**
     * Static, so init does not reset it and it can be read before getInstance is ever called;
     * false until setIsSecurePreferenceUseRc4 changes it.
     */
    private static boolean isSecurePreferenceUseRc4;
    private static String securePreferenceName = "purlerain_perferences";
    private JSONArray photoSources = null;
    private @Nullable FPLibInterface.IRecentSourceInterface iRecentSourceInterface;
    private @Nullable FPLibInterface.IFaceDetectInterface iFaceDetectInterface;
    private @Nullable FPLibInterface.ISelectPhotoCommonInterface iSelectPhotoCommonInterface;
    private @Nullable FPLibInterface.ICommonInterface iCommonInterface;
    private @Nullable FPLibInterface.IAmplitudeInterface iAmplitudeInterface;
    private @Nullable FPLibInterface.ISelectPhotoPhotoBookInterface iSelectPhotoPhotoBookInterface;


    private FPLib() {
    }

    /**
     * The first check, outside the lock, skips locking once the instance exists; the second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static FPLib getInstance() {
        if (singleton == null) {
            synchronized (FPLib.class) {
                if (singleton == null) {
                    singleton = new FPLib();
                }
            }
        }
        return singleton;
    }

    /**
     * Must run before anything reads getContext, getLibConfig or getApplication, which all return
     * null until then.
     */
    public void init(BaseApplication app, FPLibConfig fpLibConfig) {
        this.application = app;
        this.init(app.getApplicationContext(), fpLibConfig);
    }

    public void uninit() {
    }

    private void init(Context context, FPLibConfig fpLibConfig) {
        this.context = context;
        this.fpLibConfig = fpLibConfig;
        //init facebook sdk
        FacebookSdk.sdkInitialize(context);
        // The cast needs the context to be an Application; the public init passes
        // getApplicationContext(), which satisfies that.
        AppEventsLogger.activateApp((Application) context);

        //init GoogleAPIProvider before imageLoader
        GoogleAPIProvider.init(fpLibConfig.getGoogleID(), fpLibConfig.getGoogleRedirectUrl());

        initImageLoader(context);

        // Reads the config through the singleton, which is this same object and already has
        // fpLibConfig set above. Non-SA apps switch V2 mode off, and SA apps keep the default of
        // true.
        if (!FPLib.getInstance().getLibConfig().isSAApp()) {
            setSelectPhotoV2Mode(false);
        }
    }

    public FPLibConfig getLibConfig() {
        return fpLibConfig;
    }

    public Application getApplication() {
        return this.application;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * These post helpers silently drop the runnable when no BaseApplication was stored, which is
     * the case before the public init runs.
     */
    public void postInMainQuery(Runnable runnable){
        if(application!=null){
            application.postInMainQuery(runnable);
        }
    }

    public void postInMainQueryDelay(Runnable runnable,long postDelayTimeMilliSecond){
        if(application!=null){
            application.postInMainQueryDelay(runnable,postDelayTimeMilliSecond);
        }
    }

    public void postInBackground(Runnable runnable){
        if(application!=null){
            application.postInBackground(runnable);
        }
    }

    public void postInUrgentQuery(Runnable runnable){
        if(application!=null){
            application.postInUrgentQuery(runnable);
        }
    }

    public SecurePreferences getSecureSharedPreferences(String filename) {
        // Builds a new SecurePreferences on each call, with a key derived from the stored context,
        // so init must already have run.
        return new SecurePreferences(context, filename, CommonUtils.getSecKey(context), true);
    }

    /**
     * Null until initImageLoader runs. Both option sets share the empty and error drawables, EXIF
     * handling, power-of-two sampling and RGB_565; the local variant differs only in not caching
     * on disk.
     */
    private static FPDisplayImageOptions optionsThumbnail;
    private static FPDisplayImageOptions optionsThumbnailLocal;

    public static FPDisplayImageOptions getThumbnailDisplayOptions(boolean local) {
        return local ? optionsThumbnailLocal : optionsThumbnail;
    }

    /**
     * Prefers the app's internal cache directory. Only when that is missing or its path is empty
     * does it check external storage state: it falls back to FileUtil.getCacheDir unless external
     * storage is both unmounted and removable.
     */
    public String getItemCachePath() {
        String cachePath;
        File cacheDir = getContext().getCacheDir();
        if (cacheDir != null) {
            cachePath = cacheDir.getPath();
        }
        else {
            cachePath = null;
        }
        if (cachePath == null || cachePath.isEmpty()) {
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && CommonUtils.isExternalStorageRemovable()) {
                cachePath = getContext().getCacheDir().getPath();
            }
            else {
                cachePath = FileUtil.getCacheDir(getContext()).getPath();
            }
        }
        return cachePath;

    }

    /**
     * Initializes FPImageLoader and appends FPModelLoaderFactory to Glide's registry, so String
     * models can be loaded as InputStreams through it. It then builds the two static thumbnail
     * option sets that getThumbnailDisplayOptions returns.
     */
    public void initImageLoader(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = activityManager.getMemoryClass();
        int divisor = FPLib.getInstance().getLibConfig().isSAApp() ? 16 : 8;
        int memoryCache = memory / divisor;

        String cachePath = getItemCachePath() + "/UniversalImageLoader/thumbnail";

        File cacheDir = new File(cachePath);

        FPImageLoader.getInstance().init(context);
        Glide.get(context).getRegistry().append(String.class, InputStream.class, new FPModelLoaderFactory(context));

        optionsThumbnail = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsThumbnailLocal = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Defaults to true; init sets it to false for apps whose config is not an SA app.
     */
    private boolean isSelectPhotoV2Mode = true;

    public boolean isSelectPhotoV2Mode() {
        return isSelectPhotoV2Mode;
    }

    public void setSelectPhotoV2Mode(boolean isSelectPhotoV2Mode) {
        this.isSelectPhotoV2Mode = isSelectPhotoV2Mode;
    }

    public static boolean isSecurePreferenceUseRc4() {
        return isSecurePreferenceUseRc4;
    }

    public static void setIsSecurePreferenceUseRc4(boolean isUseRc4) {
        isSecurePreferenceUseRc4 = isUseRc4;
    }

    public static String getSecurePreferenceName() {
        return securePreferenceName;
    }

    public static void setSecurePreferenceName(String securePreferenceName) {
        FPLib.securePreferenceName = securePreferenceName;
    }

    public void setRecentSourceInterface(@Nullable FPLibInterface.IRecentSourceInterface iRecentSourceInterface){
        this.iRecentSourceInterface = iRecentSourceInterface;
    }

    @Nullable
    public FPLibInterface.IRecentSourceInterface getRecentSourceInterface(){
        return this.iRecentSourceInterface;
    }

    public @Nullable FPLibInterface.IFaceDetectInterface getFaceDetectInterface(){
        return this.iFaceDetectInterface;
    }

    public void setFaceDetectInterface(@Nullable FPLibInterface.IFaceDetectInterface iFaceDetectInterface){
        this.iFaceDetectInterface = iFaceDetectInterface;
    }

    /**
     * Stores the array reference as given, with no copy or validation; getPhotoSources returns
     * that same reference, which is null until the first update.
     */
    public void updatePhotoSources(JSONArray photoSources) {
        this.photoSources = photoSources;
    }

    public JSONArray getPhotoSources() {
        return this.photoSources;
    }

    public FPLibInterface.ISelectPhotoCommonInterface getSelectPhotoCommonInterface(){
        return iSelectPhotoCommonInterface;
    }

    public void setSelectPhotoCommonInterface(FPLibInterface.ISelectPhotoCommonInterface iSelectPhotoCommonInterface){
        this.iSelectPhotoCommonInterface = iSelectPhotoCommonInterface;
    }

    @Nullable
    public FPLibInterface.ICommonInterface getCommonInterface(){
        return iCommonInterface;
    }

    public void setCommonInterface(FPLibInterface.ICommonInterface iCommonInterface){
        this.iCommonInterface = iCommonInterface;
    }

    @Nullable
    public FPLibInterface.IAmplitudeInterface getAmplitudeInterface(){
        return iAmplitudeInterface;
    }

    public void setAmplitudeInterface(FPLibInterface.IAmplitudeInterface iAmplitudeInterface){
        this.iAmplitudeInterface = iAmplitudeInterface;
    }

    @Nullable
    public FPLibInterface.ISelectPhotoPhotoBookInterface getSelectPhotoPhotoBookInterface() {
        return iSelectPhotoPhotoBookInterface;
    }

    public void setSelectPhotoPhotoBookInterface(FPLibInterface.ISelectPhotoPhotoBookInterface iSelectPhotoPhotoBookInterface) {
        this.iSelectPhotoPhotoBookInterface = iSelectPhotoPhotoBookInterface;
    }
}
