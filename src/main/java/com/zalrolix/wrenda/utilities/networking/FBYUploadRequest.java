/*
 * Uploads one photo item to the upload server and reports the outcome to a listener.
 * startAsynchronous runs startSynchronous on a new thread. That method tries several routes in
 * order: a server-side fetch using a local fallback name, a direct upload of device bytes, an
 * upload of a cached Google Drive copy, and otherwise a request that has the server fetch a remote
 * URL. Picasa items get one retry with a refreshed URL. Server replies pass through
 * handerToUpload, which fires the success callback. The finally block fires the failure callback
 * and removes the task from FBYUploadController. _filePath is rewritten along the way, so later
 * steps and log lines see the latest value.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.onedrive.sdk.extensions.Item;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ImageUriUploadProgressRequestBody;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.retrofit.IMDJallaTorService;
import com.zalrolix.screens.upload.conn.MDHttpHelper;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FBYUploadRequest {
    /**
     * Lets a request run on a plain Thread; the request is passed in rather than read from the
     * enclosing instance, and a null request makes run do nothing.
     */
    class UploadRunnable implements Runnable {
        FBYUploadRequest _uploadRequest = null;

        public UploadRunnable(FBYUploadRequest request) {
            _uploadRequest = request;
        }

        @Override
        public void run() {
            if (_uploadRequest != null) {
                _uploadRequest.startSynchronous();
            }
        }
    }

    /**
     * All three callbacks run on the upload thread started by startAsynchronous, not on the
     * caller's thread.
     */
    public interface UploadRequestListener {
        void uploadRequestFailed(FBYUploadRequest request);

        void uploadRequestFinished(FBYUploadRequest request, String uploadedCompleteTime, String cartID, String guid);

        /**
         * uploaded is the fraction value passed through from
         * ProgressedTypedFile.Listener.transferred.
         */
        void uploadRequestProgress(FBYUploadRequest request, float uploaded);
    }

    private String _cartID;
    private String _filePath;
    /**
     * Only assigned when the item is remote (islocal false); it is sent as imageFallbackUrl and
     * used when an Instagram redirect cannot be resolved.
     */
    private String _filePathRemoteFallBack;
    /**
     * Only assigned in local mode; a non-empty value turns on the first upload route in
     * startSynchronous, with this value plus ".jpg" as the file name.
     */
    private String _fileLocaPathRemoteFallBack;
    private boolean _islocal;
    private WDPhotoItem _item;
    private UploadRequestListener _listener = null;
    private String _itemID;
    /**
     * Set once in the constructor; getRequestTime measures from here for the log line in
     * trackRequestInfo.
     */
    private long _requestStartTime;
    private long _totalSize;
    private long _photoCreatedTimestamp;

    /**
     * The file path is derived from the item URI at construction, so later changes to the item's
     * uri do not reach _filePath.
     */
    public FBYUploadRequest(WDPhotoItem item, boolean islocal, String fileLocaPathRemoteFallBack, long photoCreatedTimestamp) {
        this._item = item;
        this._filePath = getFilePath(this._item);
        this._itemID = item.getItemID();
        this._cartID = item.getPhotoBookID();
        this._islocal = islocal;
        this._totalSize = 0;
        if (!this._islocal) {
            this._filePathRemoteFallBack = item.getUriFallBack();
        }else{
            this._fileLocaPathRemoteFallBack = fileLocaPathRemoteFallBack;
        }

        this._requestStartTime = System.currentTimeMillis();
        this._photoCreatedTimestamp = photoCreatedTimestamp;
    }


    public WDPhotoItem getItem() {
        return this._item;
    }

    private boolean isLocalPhoto(WDPhotoItem item) {
        return FileUtil.isLocalPath(item.getUri());
    }


    private String getFilePath(WDPhotoItem item) {
        return FileUtil.convertFilePathToUri(item.getUri());
    }

    /**
     * The listener must be set before the thread starts, because startSynchronous reads _listener
     * for progress, success and failure callbacks.
     */
    public void startAsynchronous(UploadRequestListener listener) {
        this._listener = listener;
        UploadRunnable runnable = new UploadRunnable(this);
        new Thread(runnable).start();
    }

    /**
     * A request with no listener is treated as dead; it logs a "Zombie" line, and any upload it
     * still runs reports to nobody.
     */
    public boolean isLive() {
        if (this._listener == null) {
            trackRequestInfo("Zombie");
            return false;
        }
        return true;
    }


    // MD5 of the last 4 KB of the file or content URI; empty on failure
    private String handleMD5String(String filePath){
        InputStream is = null;
        try {
            if (filePath.startsWith("content://")) {
                Uri testUri = Uri.parse(filePath);
                ContentResolver resolver = AppInfo.getApplication()
                        .getContentResolver();
                is = resolver.openInputStream(testUri);
            } else {
                is = new FileInputStream(filePath);
            }

            if (is != null) {
                return FBYMD5Utils.getStreamHash(geStreamtLast4K(is), "MD5");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                if(is != null){
                    is.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Treats available() as the remaining length and skips to the last 4096 bytes; for example,
     * 10000 available skips 5904, and 4096 or fewer bytes leaves the whole stream to be hashed. On
     * an IOException it returns null.
     */
    private InputStream geStreamtLast4K(InputStream is){
        try {
            int startF = is.available()-4096;
            if(startF>0){
                is.skip(startF);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return is;
    }

    public boolean startSynchronous() {
        // Forwards byte-transfer progress to the listener; it is shared by every local upload
        // route below.
        ProgressedTypedFile.Listener progressListener = new ProgressedTypedFile.Listener() {
            @Override
            public void transferred(float x) {
                if (FBYUploadRequest.this._listener != null) {
                    FBYUploadRequest.this._listener.uploadRequestProgress(FBYUploadRequest.this.getRequestPtr(), x);
                }
            }
        };

        boolean isUploaded = false;

        try {
            Log.d("Uploading===", "start: " + FBYUploadRequest.this._itemID);
            // Route 1, which needs a non-empty local fallback name: the server is asked to fetch
            // imageUrl itself, and success returns at once through the check below.
            if(_fileLocaPathRemoteFallBack != null && !_fileLocaPathRemoteFallBack.isEmpty()) {

                HashMap<String, String> args = new HashMap<String, String>();
                args.put("fileName", _fileLocaPathRemoteFallBack+".jpg");
                args.put("CartID", _cartID);
                args.put("imageUrl", _filePath);
                args.put("source", _item.getSource().name().toLowerCase(Locale.ROOT));
                if (_filePathRemoteFallBack != null) {
                    args.put("imageFallbackUrl", _filePathRemoteFallBack);
                }

                JSONObject rspMap = remoteUpload(args);

                isUploaded = handerToUpload(rspMap);

            }
            if (isUploaded) {
                return true;
            }

            // The server-side name is always the item ID plus ".jpg", whatever the source format.
            String ph = this._itemID+".jpg";
            // Becomes 1 once any direct upload has been tried, even a failed one, so the
            // remote-URL branch below is skipped after a local attempt.
            int isLocalSucess = 0;
            if (this._islocal) {
                // The hash sent covers only the last 4 KB of the file, matching the "md5_4096"
                // hashType in the content-URI upload.
                String md5Str = handleMD5String(_filePath);
                JSONObject info;
                if(FileUtil.isContentPath(_filePath)){
                    info = localUpload(progressListener, ph, _filePath, md5Str);
                }else {
                    info = localUpload(progressListener, ph, _filePath, new File(_filePath), md5Str);
                }
                isUploaded = handerToUpload(info);
                isLocalSucess = 1;
            }

            if(_item.getSource() == Source.GoogleDrive){
                // Same cache path that downloadFileContent writes to, so a copy left by an earlier
                // download is uploaded directly instead of downloaded again.
                String target = PurpleRainApp.getLastInstance().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
                File file = new File(target);
                if (file.exists()) {
                    String md5Str = handleMD5String(target);
                    JSONObject info = localUpload(progressListener, ph, target, file, md5Str);
                    isUploaded = handerToUpload(info);
                    isLocalSucess = 1;
                }
            }

            if(_item.getSource() == Source.OneDrive){
                try {
                    // Fetches the OneDrive item again to get a fresh @content.downloadUrl; on any
                    // error _filePath keeps its old value.
                    Item item = OneDriveGalleryProvider.getOneDriveClient().getDrive().getItems(_item.getPhotoId()).buildRequest().get();
                    _filePath =(new JSONObject(item.getRawObject().toString())).optString("@content.downloadUrl");

                }catch (Exception e){e.printStackTrace();}
            }

            // Instagram "/media?size=l" links are resolved to their redirect target; if none is
            // found the remote fallback URL is used instead, which may be null.
            if (this._item.getSource() == Source.Instagram && _filePath.contains("/media?size=l")) {
                String realUrl = HttpHelper.getRedirectURL(_filePath);
                if (!TextUtils.isEmpty(realUrl)) {
                    _filePath = realUrl;
                }else{
                    _filePath = _filePathRemoteFallBack;
                }
            }


            if (isLocalSucess == 0) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("fileName", ph);
                args.put("CartID", _cartID);

                try {
                    // Sent as UTC with no offset; for example, a timestamp of 0 becomes
                    // "1970-01-01 00:00:00".
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String timeStr = df.format(new Date(_photoCreatedTimestamp));
                    args.put("photoCreateTime", timeStr);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A null path here (for example, from the Instagram fallback) ends the attempt as
                // a failure, and the finally block then notifies the listener.
                if (this._filePath == null) {
                    return false;
                }

                String realPathAdd = "";

                if (_filePath.startsWith("https://db.tt")) {
                    String keyWord = "https://db.tt";
                    _filePath = _filePath.replaceFirst(keyWord, "");
                    String link = DropboxGalleryProvider.DropboxClientFactory.getClient().files()
                            .getTemporaryLink(_filePath)
                            .getLink();
                    if(TextUtils.isEmpty(link) ) {
                        return false;
                    }
                    args.put("imageUrl", link);
                } else {

                    if (this._item.getSource() == Source.GoogleDrive) {
                        // Drops the stored token and appends the current one; for example,
                        // "...?alt=media&access_token=old" becomes
                        // "...?alt=media&access_token=<current token>". Only applies when the
                        // token parameter is not at index 0.
                        int index = _filePath.indexOf("&access_token");
                        if (index > 0) {
                            _filePath = _filePath.substring(0, index);
                            _filePath += "&access_token=" + GoogleAPIProvider.getInstance().getUserToken();
                        }

                        // A persisted debug flag appends "downloadLocalDebug" to both the image
                        // URL and the fallback URL.
                        if(PersistData.instance().getBoolean("GoogleDriveDownloadLocalPhoto", false)){
                            realPathAdd = "downloadLocalDebug";
                        }
                    }

                    args.put("imageUrl", _filePath+realPathAdd);
                    if (this._filePathRemoteFallBack != null) {
                        args.put("imageFallbackUrl", _filePathRemoteFallBack+realPathAdd);
                    }
                }

                // OneDrive items never send file_size.
                if(_item.size != null && _item.getSource() != Source.OneDrive) {
                    args.put("file_size", _item.size);
                }

                if (_item.checkSum != null) {
                    String algorithm;
                    // The hash type follows the source: sha256 for Dropbox, sha1 for OneDrive, and
                    // md5 for all others, paired with the item's stored checksum.
                    if (_item.getSource() == Source.Dropbox) {
                        algorithm = "sha256";
                    } else if (_item.getSource() == Source.OneDrive) {
                        algorithm = "sha1";
                    } else {
                        algorithm = "md5";
                    }
                    if (!TextUtils.isEmpty(algorithm) && !TextUtils.isEmpty(_item.checkSum)) {
                        args.put("hashType", algorithm);
                        args.put("hash", _item.checkSum);
                    }
                }

                args.put("source", _item.getSource().name().toLowerCase(Locale.ROOT));

                // Google Drive is never fetched by the server here; the app downloads the file and
                // uploads the bytes itself, so args is built but not sent for this source.
                if(_item.getSource() == Source.GoogleDrive){
                    isUploaded = downloadFileContent(_item.getPhotoId(), _item.getUri(), _item.checkSum, progressListener);
                }else{
                    JSONObject rspMap = remoteUpload(args);
                    isUploaded = handerToUpload(rspMap);
                }


                // Picasa gets one retry: the media item is looked up again and the same args are
                // resent with the new imageUrl.
                if (!isUploaded && _item.getSource() == Source.Picasa) {
                    String newUrl = refreshGooglePhotoUrls();

                    if (!TextUtils.isEmpty(newUrl)) {
                        args.put("imageUrl", newUrl);
                        JSONObject rspMap = remoteUpload(args);
                        isUploaded = handerToUpload(rspMap);
                    }
                }
            }
            return isUploaded;
        } catch (Exception e2) {
            MyLog.sendExceptionToGA(e2, "For analyze uploading error issue!");
            return false;
        } finally {
            // Runs on every exit path, including early returns, so the failure callback fires
            // exactly when no route succeeded, and the controller always drops this task.
            if (!isUploaded) {
                if (this._listener != null) {
                    this._listener.uploadRequestFailed(this);
                }
            }
            FBYUploadController.sharedController().cancelTaskForRequest(this);
        }
    }


    private JSONObject remoteUpload( HashMap<String, String> args){
        return PhotoBookAPI.getsInstance().serverUpload(AppInfo.urlUpload(), args);
    }

    private JSONObject localUpload(ProgressedTypedFile.Listener progressListener, String photoName, String path, String md5Str) {
        JSONObject rspMap = null;
        try {

            Uri testUri = Uri.parse(path);

            String requestAPI = AppInfo.methodLocalUpload();
            HashMap qMap = MDHttpHelper.getMethodNameQueryMap(requestAPI);


            AssetFileDescriptor afd = AppInfo.getApplication()
                    .getContentResolver().openAssetFileDescriptor(testUri, "r");
            long size = afd.getLength();
            afd.close();

            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("fileName", RequestBody.create(MediaType.parse("text/plain"), photoName));
            params.put("CartID", RequestBody.create(MediaType.parse("text/plain"), _cartID));

            params.put("fileSize", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(size)));
            params.put("hash", RequestBody.create(MediaType.parse("text/plain"), md5Str));
            params.put("hashType", RequestBody.create(MediaType.parse("text/plain"), "md5_4096"));
            params.put("UniformTypeIdentifier", RequestBody.create(MediaType.parse("text/plain"), path));

            params.put("UploadBy", RequestBody.create(MediaType.parse("text/plain"), "UriStream"));


            // Unlike the remote branch, this format carries an offset; for example, a timestamp of
            // 0 gives "1970-01-01 00:00:00+0000".
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeStr = df.format(new Date(_photoCreatedTimestamp));
            params.put("photoCreateTime", RequestBody.create(MediaType.parse("text/plain"), timeStr));

            // The session key is only attached when one exists.
            if(AppInfo.getSessionKey() != null){
                params.put("_sessionKey", RequestBody.create(MediaType.parse("text/plain"), AppInfo.getSessionKey()));
            }


            MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", photoName, new ImageUriUploadProgressRequestBody(testUri, size, progressListener));
            final Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IMDJallaTorService.class).postRequestTypedFileUpload(AppInfo.urlUpload(), qMap, params, body);
            Response<JSONObject> rsp = call.execute();

            rspMap = rsp.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rspMap;
    }

    /**
     * Upload for plain file paths; all the work is delegated to HttpHelper, which is passed this
     * request's cart ID, timestamp and the item source.
     */
    private JSONObject localUpload(ProgressedTypedFile.Listener progressListener, String photoName, String path, File file, String md5Str)
    {
        return HttpHelper.localUploadWithHttpUrlConnection(photoName, path, this._cartID, md5Str, _photoCreatedTimestamp, file, progressListener, _item.source);

    }


    /**
     * Downloads the Drive file to the cache path and then uploads it as a local file. It returns
     * false for an empty URI, a failed download or a missing file, and the download call may
     * throw.
     */
    public boolean downloadFileContent(String fileID, String fileUri, String hash, ProgressedTypedFile.Listener listener) throws Exception {
        if (TextUtils.isEmpty(fileUri)) {
            return false;
        }
        _item.uploadProgress = 0.01f;

        String target = PurpleRainApp.getLastInstance().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
        if (GoogleAPIProvider.getInstance().getGoogleDriveService()
                .downloadFile(fileID, hash, target) == true) {
            _item.uploadProgress = 0.01f;
            trackRequestInfo("GD Download");
            File file = new File(target);
            if (file.exists()) {

                String md5Str =  handleMD5String(target);

                final String photoName = this._itemID+".jpg";

                JSONObject response = PhotoBookAPI.getsInstance().localUpload(photoName, target, this._cartID, md5Str, _photoCreatedTimestamp, file, listener, _item.source);
                return handerToUpload(response);
            }
        }
        return false;
    }

    /**
     * Success needs "result" to be true. On success it stores any backup_url on the item and saves
     * it, then passes the datetime (empty if absent) and guid to the listener. A null reply counts
     * as failure.
     */
    private boolean handerToUpload(JSONObject rspMap) throws JSONException {
        boolean isUploaded = false;
        if (rspMap != null && rspMap.has("result") && rspMap.optBoolean("result") == true) {
            isUploaded = true;
            String photo_time = "";
            if (rspMap.has("datetime")) {
                photo_time = (String) rspMap.get("datetime");
            }
            if (!TextUtils.isEmpty(rspMap.optString("backup_url")) && this._item !=null) {
                this._item.setUriFallBack(rspMap.optString("backup_url"));
                this._item.saveToFile();
            }
            if (this._listener != null) {
                this._listener.uploadRequestFinished(FBYUploadRequest.this, photo_time, this._cartID, rspMap.optString("guid"));
            }
        }
        return isUploaded;
    }

    /**
     * Follows one redirect by reading the Location header, retrying up to 10 times until it is
     * non-empty. When the header is missing it falls back to the connection's URL.
     */
    private String getShareURL(String link) {

        String name = null;
        HttpURLConnection urlConn = null;
        int timesnum = 0;
        while ((name == null || name.compareToIgnoreCase("") == 0) && timesnum < 10) {
            timesnum++;
            try {
                URL url = new URL(link);
                urlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConn.setConnectTimeout(30000);
                urlConn.setReadTimeout(30000);

                name = urlConn.getHeaderField("location");
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
            if (name == null) {
                name = urlConn.getURL().toString();
            }
        }
        return name;
    }


    /**
     * Tries one token refresh and returns null if the token is still invalid. Otherwise it builds
     * a Drive v3 media URL with the current token and saves it as the item's uri.
     */
    private String refreshGoogleDriveUrl() {
        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
            GoogleAPIProvider.getInstance().refreshToken();
        }
        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
            return null;
        }
        if (this._item == null) {
            return null;
        }
        String returnUrl = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", _item.getPhotoId(), GoogleAPIProvider.getInstance().getUserToken());

        this._item.uri = returnUrl;
        this._item.saveToFile();
        return returnUrl;
    }

    /**
     * Looks the item up in the Photos Library API and rebuilds its URLs from baseUrl. For example,
     * width 4032 and height 3024 give baseUrl + "=w4032-h3024", with an 800 preview and a 256
     * thumbnail. It returns null on an invalid token or an error, and empty when no URL could be
     * built.
     */
    private String refreshGooglePhotoUrls() {

        try {
            if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                GoogleAPIProvider.getInstance().generateNewAccessToken();
            }
            if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                return null;
            }

            String requestUrl = TextUtils.concat("https://photoslibrary.googleapis.com/v1/mediaItems/", _item.getPhotoId()).toString();

            JSONObject rst = HttpHelper.get_clouddrive(requestUrl, GoogleAPIProvider.getInstance().getUserToken(), null);

            if (rst != null) {
                String mediaItems = rst.getString("baseUrl");
                String returnUrl = "";
                String previewUrl = "";
                String thumbnailUrl = "";

                JSONObject mediaMetadata = rst.getJSONObject("mediaMetadata");

                if (mediaMetadata != null) {
                    returnUrl = TextUtils.concat(mediaItems, "=", "w", mediaMetadata.getString("width"), "-", "h", mediaMetadata.getString("height")).toString();
                }

                if (!TextUtils.isEmpty(returnUrl)) {
                    if(this._item !=null) {
                        this._item.uri = returnUrl;
                        previewUrl = TextUtils.concat(mediaItems, "=", "w" + 800, "-", "h" + 800).toString();
                        thumbnailUrl = TextUtils.concat(mediaItems, "=", "w" + 256, "-", "h" + 256).toString();
                        this._item.preview = previewUrl;
                        this._item.thumbnail = thumbnailUrl;
                        this._item.saveToFile();
                    }
                }
                return returnUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private long getRequestTime() {
        return System.currentTimeMillis() - this._requestStartTime;
    }

    public void trackRequestInfo(String action) {
        try {
            // Elapsed time is logged in seconds; for example, 2500 ms prints "2.5 secs".
            Log.e("FBYUploading Thread", action + " uploading: " + CommonUtils.connectionType(CommonOperationManager.getCurrentContext()) + " " + (((float) getRequestTime()) / 1000.0f) + " secs "
                    + this._filePath + " " + this._itemID + " " + this._cartID + " " + this._islocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FBYUploadRequest getRequestPtr() {
        return this;
    }
}
