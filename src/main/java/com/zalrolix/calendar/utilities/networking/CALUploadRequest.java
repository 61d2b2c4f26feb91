/*
 * Uploads one photo item to the photo book server and reports progress, success or failure through
 * UploadRequestListener. startAsynchronous stores the listener and runs startSynchronous on a new
 * thread, which works in two phases. If a local fall back name was given, it first asks the server
 * to fetch the image itself, and stops there unless the server does not report success. Otherwise
 * it streams local or cached Google Drive files as multipart uploads, or rewrites a cloud source
 * URL and asks the server to fetch it. handerToUpload reads every server reply, and each run of
 * startSynchronous ends by calling CALUploadController.cancelTaskForRequest.
 */
package com.zalrolix.calendar.utilities.networking;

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
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;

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

public class CALUploadRequest {
    /**
     * Callbacks run on whatever thread runs startSynchronous. Finished carries the server's
     * datetime, the cart ID and the guid from the reply, and progress forwards the fraction
     * reported by the upload body.
     */
    public interface UploadRequestListener {
        void uploadRequestFinished(CALUploadRequest request, String datetime, String cartID, String guid);

        void uploadRequestFailed(CALUploadRequest request);

        void uploadRequestProgress(CALUploadRequest request, float progress);
    }

    /**
     * Lets a plain Thread run startSynchronous for the wrapped request; a null request makes run a
     * no-op.
     */
    class UploadRunnable implements Runnable {
        CALUploadRequest _uploadRequest = null;

        public UploadRunnable(CALUploadRequest uploadRequest) {
            _uploadRequest = uploadRequest;
        }

        @Override
        public void run() {
            if (_uploadRequest != null) {
                _uploadRequest.startSynchronous();
            }
        }
    }

    private CALPhotoItem _item;
    /**
     * Upload source, converted from the item URI; startSynchronous may later replace it for
     * OneDrive, Instagram, Google Drive and Dropbox sources.
     */
    private String _filePath;
    /**
     * Set only for non-local requests, from the item's fall back URI, and sent as
     * imageFallbackUrl.
     */
    private String _filePathRemoteFallBack;
    /**
     * Set only for local requests; when non-empty it triggers the first, server-side fetch phase
     * and becomes the uploaded file name plus ".jpg".
     */
    private String _fileLocaPathRemoteFallBack;

    private String _itemID;
    private String _cartID;
    /**
     * Taken at construction, so elapsed times in tracking include any wait before the thread
     * starts.
     */
    private long _requestStartTime;
    private long _totalSize;
    private boolean _islocal;
    private long _photoCreatedTimestamp;

    public CALPhotoItem getItem() {
        return _item;
    }

    private UploadRequestListener _listener = null;

    /**
     * isLocal decides which fall back field is filled; the other stays null.
     */
    public CALUploadRequest(CALPhotoItem item, boolean isLocal, String fileLocaPathRemoteFallBack, long photoCreatedTimestamp) {
        super();

        _item = item;
        _filePath = getFilePath(item);
        _itemID = item.getItemID();
        _cartID = item.getPhotoBookID();
        _islocal = isLocal;
        _totalSize = 0;

        if (!isLocal) _filePathRemoteFallBack = item.getUriFallBack();
        else {
            _fileLocaPathRemoteFallBack = fileLocaPathRemoteFallBack;
        }
        _requestStartTime = System.currentTimeMillis();
        _photoCreatedTimestamp = photoCreatedTimestamp;
    }

    private boolean isLocalPhoto(CALPhotoItem item) {
        return FileUtil.isLocalPath(item.getUri());
    }

    private String getFilePath(CALPhotoItem item) {
        return FileUtil.convertFilePathToUri(item.getUri());

    }

    /**
     * The listener has to be passed here; calling startSynchronous directly leaves _listener null,
     * so no callbacks fire and isLive reports false.
     */
    public void startAsynchronous(UploadRequestListener listener) {
        _listener = listener;

        UploadRunnable event = new UploadRunnable(this);
        new Thread(event).start();
    }

    public boolean isLive() {
        // A request without a listener is treated as orphaned: it logs a "Zombie" tracking event
        // and reports not live.
        if (_listener == null) {
            trackRequestInfo("Zombie");
            return false;
        }

        return true;
    }

    private String handleMD5String(String url){
        InputStream inputStream = null;
        try {
            if (url.startsWith("content://")) {
                Uri myUri = Uri.parse(url);
                inputStream = AppInfo.getApplication().getContentResolver().openInputStream(myUri);
            } else {
                inputStream = new FileInputStream(url);
            }
            return FBYMD5Utils.getStreamHash(geStreamtLast4K(inputStream), "MD5");
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (inputStream!=null){
                    inputStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses available() as the length estimate. With 10000 available, lag is 5904 and 4096 bytes
     * remain. With 3000, lag is negative and the whole stream is hashed. Returns null if available
     * or skip throws.
     */
    private InputStream geStreamtLast4K(InputStream io) {
        try {
            int lag = io.available()- 4096;
            if (lag > 0) { // Stream is longer than 4096 bytes; skip to the last 4096.
                io.skip(lag);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return io;

    }

    public boolean startSynchronous() {
        // Forwards byte-transfer progress to the listener only while one is set.
        final ProgressedTypedFile.Listener progressedListener = new ProgressedTypedFile.Listener() {
            @Override
            public void transferred(float num) {
                if (_listener != null) {
                    _listener.uploadRequestProgress(getRequestPtr(), num);
                }

            }
        };


        boolean UploadResult = false;
        // Set only when the remote fall back upload did not finish the request.
        boolean continueUpload = false;

        try {
            Log.d("Uploading===", "start: " + _itemID);

            // Phase one: the server fetches imageUrl itself and stores it under the local fall
            // back name.
            if (_fileLocaPathRemoteFallBack != null && !_fileLocaPathRemoteFallBack.isEmpty()) {
                final HashMap<String, String> kwArgs = new HashMap<>();
                kwArgs.put("fileName", _fileLocaPathRemoteFallBack+".jpg");
                kwArgs.put("CartID", _cartID);
                kwArgs.put("imageUrl", _filePath);
                kwArgs.put("source", _item.getSource().name().toLowerCase(Locale.ROOT));
                if(_filePathRemoteFallBack!=null){
                    kwArgs.put("imageFallbackUrl", _filePathRemoteFallBack);
                }
                UploadResult = handerToUpload(remoteUpload(kwArgs));
            }
            // Example: with no fall back name, UploadResult stays false, so continueUpload becomes
            // true and phase two runs.
            continueUpload = !UploadResult;
        } catch (Exception e){
            CALMyLog.sendExceptionToGA(e, "For analyze uploading error issue!");
        } finally {
            // Only a finished phase one reports and cancels here; otherwise the second finally
            // does it, so cancelTaskForRequest runs once per call.
            if (!continueUpload) {
                if (!UploadResult && _listener != null) {
                    _listener.uploadRequestFailed(this);
                }
                CALUploadController.sharedController().cancelTaskForRequest(this);
            }
        }
        if (!continueUpload) {
            return UploadResult;
        }

        boolean uploadHandled = false;
        try {
            // The server-side file name always comes from the item ID.
            String fileName = _itemID+".jpg";
            // Local files: content URIs are streamed through the ContentResolver and other paths
            // are sent as a File, both with the last-4K MD5.
            if(_islocal){
                String md5 = handleMD5String(_filePath);
                JSONObject jsonObject ;
                if (FileUtil.isContentPath(_filePath)) {
                    jsonObject = localUpload(progressedListener,_filePath, fileName,md5);
                }else{
                    jsonObject = localUpload(progressedListener,_filePath, fileName, new File( _filePath),md5);
                }
                UploadResult = handerToUpload(jsonObject);
                uploadHandled = true;
            }


            // Reuses a file that downloadFileContent saved earlier under the same cache name.
            if(_item.getSource() == Source.GoogleDrive){
                String filePath = AppInfo.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
                File f = new File(filePath);
                if(f.exists()){
                    String md5 = handleMD5String(filePath);
                    JSONObject jsonObject = localUpload(progressedListener,filePath, fileName,f, md5);
                    UploadResult = handerToUpload(jsonObject);
                    uploadHandled = true;
                }
            }

            // Swaps _filePath for the item's "@content.downloadUrl"; optString gives "" when it is
            // absent, and any error leaves _filePath as it was.
            if(_item.getSource() == Source.OneDrive) {
                try {
                    Item driveItem = OneDriveGalleryProvider.getOneDriveClient().getDrive().getItems(_item.getPhotoId()).buildRequest().get();
                    JSONObject jsonObject = new JSONObject(driveItem.getRawObject().toString());
                    String redirectUrl = jsonObject.optString("@content.downloadUrl");
                    _filePath = redirectUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Large Instagram media URLs are resolved through their redirect; if none is found the
            // fall back URI is used, which may be null and then ends the upload at the null check
            // below.
            if(_item.getSource() == Source.Instagram && _filePath.contains("/media?size=l")){
                String redirectUrl = CALHttpHelper.getRedirectURL(_filePath);
                if(TextUtils.isEmpty(redirectUrl)){
                    _filePath = _filePathRemoteFallBack;
                }else {
                    _filePath = redirectUrl;
                }
            }
            // Remote fetch runs only when no local or cached upload was attempted above.
            if(!uploadHandled) {
                HashMap<String, String> kwArgs = new HashMap<>();
                kwArgs.put("fileName", fileName);
                kwArgs.put("CartID", _cartID);
                try {
                    // Example: timestamp 0 formats as "1970-01-01 00:00:00" in UTC. There is no
                    // zone suffix here, unlike the "ssZ" format in localUpload.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String photoCreateTime = sdf.format(new Date(_photoCreatedTimestamp));
                    kwArgs.put("photoCreateTime", photoCreateTime);
                }catch (Exception e){
                    e.printStackTrace();
                }

                String googleDriveRegion = "";
                // Returning inside try still runs the finally block, so the failure callback and
                // cancel still happen.
                if(_filePath == null){
                    return false;
                } else if (_filePath.startsWith("https://db.tt")) {

                    _filePath = _filePath.replaceFirst("https://db.tt","");
                    String dropboxDownloadUrl = DropboxGalleryProvider.DropboxClientFactory.getClient().files().getTemporaryLink(_filePath).getLink();
                    if(TextUtils.isEmpty(dropboxDownloadUrl)){
                        return false;
                    }
                    kwArgs.put("imageUrl", dropboxDownloadUrl);
                } else {
                    // Replaces a stale token. For "...?alt=media&access_token=old", everything
                    // from "&access_token" on is cut and the current token appended. index must be
                    // above 0, so a URL starting with that text is left alone.
                    if (_item.getSource() == Source.GoogleDrive){
                        int index = _filePath.indexOf("&access_token");
                        if(index>0){
                            _filePath = _filePath.substring(0,index);
                            _filePath = _filePath + "&access_token=" + GoogleAPIProvider.getInstance().getUserToken();
                        }
                        // The debug suffix is appended to both the primary and fall back URLs when
                        // the persisted flag is set.
                        googleDriveRegion = (CALPersistData.instance().getBoolean("GoogleDriveDownloadLocalPhoto", false) ? "downloadLocalDebug" : "");
                    }

                    kwArgs.put("imageUrl", _filePath + googleDriveRegion);
                    if(_filePathRemoteFallBack!=null){
                        kwArgs.put("imageFallbackUrl", _filePathRemoteFallBack + googleDriveRegion);
                    }
                }
                // file_size is not sent for OneDrive items.
                if (_item.size != null && _item.getSource() != Source.OneDrive ) {
                    kwArgs.put("file_size", _item.size);
                }
                // The hash type follows the source: Dropbox sha256, OneDrive sha1, all others md5.
                // Hash fields are sent only when the checksum is non-empty.
                if (_item.checkSum != null) {
                    String hashtype = "md5";
                    if (_item.getSource() == Source.Dropbox) {
                        hashtype = "sha256";
                    }else if (_item.getSource() == Source.OneDrive){
                        hashtype = "sha1";
                    }

                    if (!TextUtils.isEmpty(hashtype) && !TextUtils.isEmpty(_item.checkSum)) {
                        kwArgs.put("hashType", hashtype);
                        kwArgs.put("hash", _item.checkSum);
                    }
                }

                kwArgs.put("source", _item.getSource().name().toLowerCase(Locale.ROOT));
                JSONObject jsonObject;

                // Google Drive items are downloaded to the cache and uploaded as a local file
                // rather than fetched by the server.
                if(_item.getSource() == Source.GoogleDrive) {
                    UploadResult = downloadFileContent(_item.getPhotoId(),_item.getUri(), _item.checkSum,progressedListener );

                }else {
                    jsonObject = remoteUpload(kwArgs);
                    UploadResult = handerToUpload(jsonObject);
                }
                // Picasa items get one retry with a freshly built Google Photos URL when the first
                // fetch fails.
                if(!UploadResult && _item.getSource() == Source.Picasa){
                    String imageUrl = refreshGooglePhotoUrls();
                    if(!TextUtils.isEmpty(imageUrl)) {
                        kwArgs.put("imageUrl", imageUrl);
                        jsonObject = remoteUpload(kwArgs);
                        UploadResult = handerToUpload(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e, "For analyze uploading error issue!");
        }
        finally {
            // Fires for a false result from any branch, including caught exceptions and the early
            // returns above.
            if (!UploadResult && _listener != null) {
                _listener.uploadRequestFailed(this);
            }
            CALUploadController.sharedController().cancelTaskForRequest(this);

        }
        return UploadResult;
    }

    /**
     * The server downloads the image from the URLs in kwArgs; the reply JSON is returned for
     * handerToUpload.
     */
    private JSONObject remoteUpload(HashMap<String, String> kwArgs) {
        return CALPhotoBookAPI.getsInstance().serverUpload(AppInfo.urlUpload(), kwArgs);
    }

    /**
     * The length is read from an AssetFileDescriptor that is closed before streaming starts. The
     * body is sent as multipart "Filedata" with progress reporting, and the call executes
     * synchronously on the current thread. Returns null on any exception or empty body, which
     * handerToUpload treats as failure. The session key field is added only when one exists.
     */
    private JSONObject localUpload(ProgressedTypedFile.Listener progressedListener, String filePath, String fileName, String md5) {
        JSONObject result = null;

        try {
            Uri myUri = Uri.parse(filePath);
            HashMap<String, String> queryMap = CALPhotoBookAPI.getMethodNameQueryMap(AppInfo.methodLocalUpload());

            AssetFileDescriptor attachFd =  AppInfo.getApplication().getContentResolver().openAssetFileDescriptor(myUri, "r");
            long length = attachFd.getLength();
            attachFd.close();

            HashMap<String, RequestBody> kwArgs=new HashMap<String, RequestBody>();
            kwArgs.put("fileName",  RequestBody.create(MediaType.parse("text/plain"),fileName));
            kwArgs.put("CartID",  RequestBody.create(MediaType.parse("text/plain"),_cartID));
            kwArgs.put("fileSize",  RequestBody.create(MediaType.parse("text/plain"), String.valueOf(length)));
            kwArgs.put("hash",  RequestBody.create(MediaType.parse("text/plain"), md5));
            kwArgs.put("hashType",  RequestBody.create(MediaType.parse("text/plain"), "md5_4096"));
            kwArgs.put("UniformTypeIdentifier",  RequestBody.create(MediaType.parse("text/plain"), filePath));
            kwArgs.put("UploadBy",  RequestBody.create(MediaType.parse("text/plain"), "UriStream"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String photoCreateTime = sdf.format(new Date(_photoCreatedTimestamp));
            kwArgs.put("photoCreateTime",  RequestBody.create(MediaType.parse("text/plain"), photoCreateTime));

            if(AppInfo.getSessionKey() != null){
                kwArgs.put("_sessionKey",  RequestBody.create(MediaType.parse("text/plain"), AppInfo.getSessionKey()));
            }
            ImageUriUploadProgressRequestBody fileBody = new ImageUriUploadProgressRequestBody(myUri, length, progressedListener);
            MultipartBody.Part file = MultipartBody.Part.createFormData("Filedata", fileName,
                    fileBody);
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal,ICALPhotoBookService.class).postRequestTypedFileUpload(queryMap, kwArgs, file);
            Response<JSONObject> response = call.execute();
            result = response.body();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * The File-based variant hands the whole multipart upload to CALHttpHelper, passing the item's
     * source.
     */
    private JSONObject localUpload(ProgressedTypedFile.Listener progressedListener, String filePath, String fileName, File file, String md5) {
          return  CALHttpHelper.localUploadWithHttpUrlConnection(fileName, filePath, _cartID, md5, _photoCreatedTimestamp, file, progressedListener,_item.source);

    }

    /**
     * Returns false for an empty URL. Otherwise it marks the item at 0.01 progress and downloads
     * the Drive file by ID to cacheDir/source-gd-<itemID>, the path startSynchronous checks for
     * reuse. It then uploads that file with its last-4K MD5. Download exceptions propagate to the
     * caller.
     */
    public boolean downloadFileContent(String id,String downloadURL, String checkSum,final  ProgressedTypedFile.Listener progressedListener ) throws Exception {
        if(TextUtils.isEmpty(downloadURL)) return false;

        float progressFBY = 0.01f;
        _item.uploadProgress = progressFBY;

        String filePath = AppInfo.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;

        boolean downloaded = GoogleAPIProvider.getInstance().getGoogleDriveService().downloadFile(id, checkSum, filePath);
        if (downloaded) {
            _item.uploadProgress = progressFBY;

            trackRequestInfo("GD Download");

            File f = new File(filePath);
            if(f.exists()){
                String md5 = handleMD5String(filePath);
                String fileName = _itemID+".jpg";
                JSONObject jsonObject = CALPhotoBookAPI.getsInstance().localUpload(fileName, filePath, _cartID, md5, _photoCreatedTimestamp, f, progressedListener,_item.source);
                return handerToUpload(jsonObject);
            }
        }

        return false;
    }
    /**
     * Success needs "result" to be true. A non-empty "backup_url" is saved into the item and
     * persisted, so a later request built from it receives it as its fall back URI. The finished
     * callback fires here, before startSynchronous's finally block runs.
     */
    private boolean handerToUpload(JSONObject jsonObject) throws JSONException {
        boolean uploadresult = false;
        if (jsonObject != null) {
            if (jsonObject.has("result") && jsonObject.optBoolean("result") == true) {
                uploadresult = true;
                String datetime = jsonObject.has("datetime") ? (String) jsonObject.get("datetime") : "";
                if (!TextUtils.isEmpty(jsonObject.optString("backup_url")) && _item != null) {
                    _item.setUriFallBack(jsonObject.optString("backup_url"));
                    _item.saveToFile();
                }
                if (_listener != null) _listener.uploadRequestFinished(this, datetime, _cartID,jsonObject.optString("guid"));
            }

        }
        return uploadresult;
    }

    /**
     * Tries up to 10 times until a non-empty URL is found, reading the Location header first and
     * falling back to the connection's URL. Example: a missing header on the first try returns
     * con.getURL(), which ends the loop.
     */
    private String getShareURL(String url) {
        String strCurrentLine = null;
        URL inURL = null;
        HttpURLConnection con = null;
        int i = 0;
        while ((strCurrentLine == null || strCurrentLine.compareToIgnoreCase("") == 0) && i < 10) {

            try {
                inURL = new URL(url);
                con = (HttpURLConnection)FirebasePerfUrlConnection.instrument(inURL.openConnection());
                con.setConnectTimeout(30 * 1000);
                con.setReadTimeout(30 * 1000);
                    strCurrentLine = con.getHeaderField("location");

            } catch (Exception e) {
                String errmsg = e.toString();
                CALMyLog.error(errmsg);
            }
            if (strCurrentLine == null) {
                strCurrentLine = con.getURL().toString();
            }
            i++;
        }

        return strCurrentLine;
    }

    /**
     * Refreshes the Google token once if it is invalid and gives up with null if it is still
     * invalid. Otherwise it stores the rebuilt Drive v3 media URL in the item and persists it.
     */
    private String refreshGoogleDriveUrl(){
        if(!GoogleAPIProvider.getInstance().isTokenValid()){
            GoogleAPIProvider.getInstance().refreshToken();
        }
        if(!GoogleAPIProvider.getInstance().isTokenValid()){
            return null;
        }

        if(_item == null) return null;

        String urlFormat = "https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s";
        String url = String.format(urlFormat,_item.getPhotoId(), GoogleAPIProvider.getInstance().getUserToken());

        _item.uri = url;
        _item.saveToFile();
        return url;
    }

    /**
     * Looks up the media item and builds a full-size URL from its metadata. Example: width 4032
     * and height 3024 give baseUrl + "=w4032-h3024". It also resets the preview (800) and
     * thumbnail (256) URLs and returns null on any failure.
     */
    private String refreshGooglePhotoUrls(){
        try {
            if(!GoogleAPIProvider.getInstance().isTokenValid()){
                GoogleAPIProvider.getInstance().generateNewAccessToken();
            }
            if(!GoogleAPIProvider.getInstance().isTokenValid()){
                return null;
            }

            String urlFormat = "https://photoslibrary.googleapis.com/v1/mediaItems/";
            String url = TextUtils.concat(urlFormat,_item.getPhotoId()).toString();

            JSONObject queryResult = CALHttpHelper.get_clouddrive(url,GoogleAPIProvider.getInstance().getUserToken(),null);
            if(queryResult != null){
                String baseUrl = queryResult.getString("baseUrl");
                JSONObject size = queryResult.getJSONObject("mediaMetadata");
                url = TextUtils.concat(baseUrl,"=w",size.getString("width"),"-", "h", size.getString("height")).toString();

                if(!TextUtils.isEmpty(url)&&_item != null) {
                    _item.uri = url;
                    _item.preview = TextUtils.concat(baseUrl, "=w800-h800").toString();
                    _item.thumbnail = TextUtils.concat(baseUrl, "=w256-h256").toString();
                    _item.saveToFile();
                }
                return url;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Milliseconds since construction, shown in seconds by trackRequestInfo.
     */
    private long getRequestTime() {
        return System.currentTimeMillis() - _requestStartTime;
    }

    /**
     * Logs and sends a tracker event with the stage, connection type, elapsed seconds and IDs.
     * Only the log line includes the path, with any token masked. Example: "...&access_token=abc"
     * is logged as "...&access_token=***". Errors are swallowed.
     */
    public void trackRequestInfo(String stage) {
        try {
            // Keep access tokens out of the log.
            String loggedPath = _filePath;
            if (loggedPath != null && loggedPath.contains("access_token=")) {
                loggedPath = loggedPath.substring(0, loggedPath.indexOf("access_token=")) + "access_token=***";
            }
            Log.e("FBYUploading Thread", stage + " uploading: " + CommonUtils.connectionType(CALCommonOperationManager.getCurrentContext()) + " " + getRequestTime() / 1000.0f + " secs " + loggedPath+ " "+ _itemID + " " + _cartID+" "+_islocal);
            CALTrackerHelper.sendEvent(CALCommonOperationManager.getCurrentContext(), "FBYUploading", stage + " uploading", CommonUtils.connectionType(CALCommonOperationManager.getCurrentContext()) + " " + getRequestTime() / 1000.0f + " " + _cartID+" "+  _itemID+" "+_islocal + " " + _totalSize, 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the anonymous progress listener in startSynchronous pass this request to the listener.
     */
    public CALUploadRequest getRequestPtr() {
        return this;
    }
}
