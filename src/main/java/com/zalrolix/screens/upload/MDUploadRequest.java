/*
 * Uploads one cart photo to the upload server, either by posting the photo's bytes as multipart
 * data or by sending the server a URL to fetch it from. startAsynchronous stores the listener and
 * runs startSynchronous on a new thread. startSynchronous chooses the path from the local flag and
 * the photo source, rewrites _filePath for some sources, and passes each JSON reply to
 * handleResponse, which reports success to the listener. Progress, success and failure callbacks
 * only reach a listener stored beforehand. Each run of startSynchronous ends by removing the
 * request from MDUploadController, whatever the outcome.
 */
package com.zalrolix.screens.upload;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.onedrive.sdk.extensions.Item;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.ImageUriUploadProgressRequestBody;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.retrofit.IMDJallaTorService;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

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

import org.json.JSONObject;

/**
 * Each instance carries one photo's paths, ids and metadata. startSynchronous overwrites _filePath
 * for OneDrive, Instagram, Dropbox short links and Google Drive, so a later read or a second run
 * sees the rewritten value.
 */
public class MDUploadRequest {

    // Notification id
    public static final int     NOTIFICATION_ID = 666;

    /**
     * Stays null until startAsynchronous sets it; every callback site checks for null, and isLive
     * treats null as a dead request.
     */
    private UploadRequestListener       _listener = null;
    private String                      _filePath;
    /**
     * Only assigned when the request is not local, so local uploads never send imageFallbackUrl.
     */
    private String                      _filePathRemoteFallBack;
    private String                      _cartID;
    private String                      _itemID;
    /**
     * When true, startSynchronous posts the bytes of _filePath itself and never sends a remote
     * URL.
     */
    private boolean                     _islocal;
    private Source _photoSource;
    private float lastProgress = 0.01f;
    private long                    _totalSize;
    private long                    _requestStartTime;
    /**
     * TYPE_HOLIDAYCARD switches the endpoints in both upload paths and the fields read in
     * handleResponse.
     */
    private RequestType             _requestType;
    /**
     * Epoch milliseconds, formatted in UTC when sent: without an offset for remote uploads and
     * with one for content-URI uploads.
     */
    private long                    _photoCreatedTimestamp;
    // file size in bytes
    private String                  _fileSize;
    // hash value of file
    private String                  _fileCheckSum;
    // a unique photo id for source
    private String                  _photoId;
    /**
     * Sent as decimal strings in remote uploads; the second constructor leaves both at 0, so those
     * requests send "0".
     */
    private long                    _timestampFetched = 0L;
    private long                    _timestampSelected = 0L;

    /**
     * Custom thread for calling mdUploadRequest
     *
     */
    static class UploadRunnable implements Runnable {
        /**
         * May be null; run then does nothing.
         */
        MDUploadRequest _uploadRequest = null;

        public UploadRunnable(MDUploadRequest request) {
            _uploadRequest = request;
        }

        @Override
        public void run() {
            if(_uploadRequest != null) {
                // The boolean result is discarded here; the outcome reaches callers only through
                // the listener and the controller cleanup.
                _uploadRequest.startSynchronous();
            }
        }
    }

    /**
     * Type of upload request
     *
     */
    public static enum RequestType {
        TYPE_NORMAL,
        TYPE_HOLIDAYCARD,
        ;

        /**
         * Maps 0 to TYPE_NORMAL and 1 to TYPE_HOLIDAYCARD; any other int, for example 2 or -1,
         * returns null. This overloads the enum's built-in valueOf(String).
         */
        public static RequestType valueOf(int ordinal) {
            switch(ordinal) {
                case 0: return TYPE_NORMAL;
                case 1: return TYPE_HOLIDAYCARD;
            }
            return null;
        }
    }

    public String getItemID()  {
        return _itemID;
    }

     /**
     *  Asynchronous upload
     *
     *  @param listener listener for the request response.
     */
    public void     startAsynchronous(UploadRequestListener listener) {
        // Assigned before the thread starts, and Thread.start makes this write visible to the
        // worker's reads of _listener.
        _listener = listener;

        // Create and start upload thread
        UploadRunnable    runnable = new UploadRunnable(this);
        Thread			    uploadThread = new Thread(runnable);
        // Creates a fresh thread on every call and returns at once; the upload runs entirely on
        // that thread.
        uploadThread.start();
    }

    private  String  handleMD5String(String filePath){
        String  checksum = "";
        InputStream inputStream = null;
        try {
            if(filePath.startsWith("content://")) {
                Uri uri = Uri.parse(filePath);
                inputStream = AppInfo.getApplication().getContentResolver().openInputStream(uri);
            } else {
                inputStream = new FileInputStream(filePath);
            }
            // The hash covers at most the last 4096 bytes, so two files with the same final 4096
            // bytes produce the same checksum. The content-URI upload labels this value
            // "md5_4096".
            checksum = FBYMD5Utils.getStreamHash(geStreamtLast4K(inputStream), "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ensure input stream close.
            try {
                // Closed in finally so the stream is released on both the success and the
                // exception paths.
                if(inputStream!= null)  inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checksum;
    }

    // get a part of file to calculate CheckSum
    private InputStream  geStreamtLast4K(InputStream inputStream){
        try {
            int blockSize = 4096;
            // Skips all but the last block. For example, 10000 available bytes gives a skip of
            // 5904, and the last 4096 bytes are hashed. At 4096 bytes or fewer, skipSize is zero
            // or negative, nothing is skipped and the whole stream is hashed.
            int skipSize = inputStream.available() - blockSize;
            if(skipSize > 0){
                long size = inputStream.skip(skipSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException makes this return null instead of the stream.
            inputStream = null;
        }
        return  inputStream;
    }

    /**
     *  Synchronous upload
     *
     *  @return true when the upload succeeded
     */
    public boolean  startSynchronous() {
        // Read by the finally block to decide whether to report failure, so early returns that
        // leave it false count as failures.
        boolean result = false;


        // Listener for progress update
        ProgressedTypedFile.Listener progressListener = progress -> {
            if (_listener != null)
                _listener.uploadRequestProgress(getRequestPtr(), progress);
        };

        try {
            // Upload thumbnail from local
            String fileName = _itemID + ".jpg";
            String checksum = null;
            // set once a local upload has been attempted
            boolean uploadedLocally = false;
            // Content URIs go through the streamed-URI multipart upload; plain paths go through
            // the file-based helper. Both use the tail MD5 computed just above.
            if(_islocal) {
                // Get FilePath , calculate MD5
                checksum = handleMD5String(_filePath);
                if(FileUtil.isContentPath(_filePath)){
                    JSONObject jsonObject = localUpload(_requestType, progressListener, fileName, _filePath, checksum);
                    result = handleResponse(jsonObject);
                }else {
                    File file = new File(_filePath);
                    JSONObject jsonObject = localUpload(_requestType, progressListener, fileName, _filePath, file,checksum);
                    result = handleResponse(jsonObject);
                }
                // Set whether or not the upload succeeded, so a failed local upload never falls
                // through to the remote path.
                uploadedLocally = true;
            }
            // Upload a cached Google Drive copy if one exists
            if (_photoSource== Source.GoogleDrive) {
                String path = AppInfo.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
                File file = new File(path);
                if (file.exists()) {
                    checksum = this.handleMD5String(path);
                    JSONObject jsonObject = localUpload(_requestType, progressListener, fileName, path, file, checksum);
                    result = this.handleResponse(jsonObject);
                    uploadedLocally = true;
                }
            }
            // Re-fetch the OneDrive item to get its download url
            if (_photoSource == Source.OneDrive) {
                try {
                    final Item driveItem = OneDriveGalleryProvider.getOneDriveClient()
                            .getDrive()
                            .getItems(_photoId)
                            .buildRequest()
                            .get();
                    final JSONObject jsonObject = new JSONObject(driveItem.getRawObject().toString());
                    _filePath = jsonObject.optString("@content.downloadUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only URLs containing "/media?size=l" are resolved through their redirect. An empty
            // result falls back to the cart item's fallback URI.
            if (_photoSource == Source.Instagram) {
                if (_filePath.contains("/media?size=l")) {
                    _filePath = MDHttpHelper.getRedirectURL(_filePath);
                    if (TextUtils.isEmpty(_filePath)) {
                        // if we fail to get redirect url we use the item's fallback uri
                        _filePath = MDCart.getInstance().getItemByItemID(_itemID).getUriFallBack();
                    }
                }
            }
            // A local upload was attempted, so no remote upload is done
            if(uploadedLocally) {
                return result;
            }

        // Trying to upload thumbnail from remote since no local upload was done
        {
            // Form fields for the remote upload; the server fetches the image from imageUrl
            // itself.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("fileName", fileName);
            param.put("CartID", _cartID);
            try {
                // UTC with no offset suffix; for example, a timestamp of 0 becomes "1970-01-01
                // 00:00:00". A formatting error only omits photoCreateTime.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String uploadDate = dateFormat.format(new Date(_photoCreatedTimestamp));
                param.put("photoCreateTime", uploadDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No URL to send, so the request ends as a failure and the finally block notifies the
            // listener.
            if(_filePath == null) {
                return false;
            }

            // Appended to both imageUrl and imageFallbackUrl; it is only non-empty for Google
            // Drive sources when the persisted "GoogleDriveDownloadLocalPhoto" flag is true.
            String debugKey = "";
            // check if url is short dropbox url
            if(_filePath.startsWith("https://db.tt")) {
                // remove the root to extract the short form of url
                _filePath = _filePath.replaceFirst("https://db.tt", "");

                // Create a temporary and valid link to the file to pass
                String shortcutToPrint = null;
                // Asks the Dropbox client for a temporary link to the path left after the
                // short-link prefix is removed; any exception leaves the link null.
                try {
                    shortcutToPrint = DropboxGalleryProvider.DropboxClientFactory.getClient().files()
                            .getTemporaryLink( _filePath ).getLink();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a temporary link nothing can be sent, so the request fails here.
                if(shortcutToPrint == null) {
                    return false;
                }
                param.put("imageUrl", shortcutToPrint);
            } else {
                final String DEBUG_KEY = "downloadLocalDebug";
                // Replaces the token in a Drive URL with the current one. For example,
                // "...?alt=media&access_token=old" becomes "...?alt=media&access_token=<current
                // token>". Everything after "&access_token" is dropped, and a URL without it (or
                // starting with it) is left unchanged.
                if (_photoSource == Source.GoogleDrive){
                    String newUrl = "";
                    int position = _filePath.indexOf("&access_token");
                    if (position > 0){
                        newUrl = _filePath.substring(0, position);
                        newUrl += ("&access_token=" + GoogleAPIProvider.getInstance().getUserToken());

                        _filePath = newUrl;
                    }
                    if (PersistData.instance().getBoolean("GoogleDriveDownloadLocalPhoto", false)) {
                        debugKey = DEBUG_KEY;
                    }
                }
                param.put("imageUrl", _filePath + debugKey);
            }

            // Only non-local requests keep a fallback path, so this field appears only for
            // URL-based uploads.
            if(!TextUtils.isEmpty(_filePathRemoteFallBack)) {
                param.put("imageFallbackUrl", _filePathRemoteFallBack + debugKey);
            }
            if (_fileSize!=null) {
                param.put("file_size", _fileSize);
            }
            // The hash type follows the source: sha256 for both Dropbox sources, sha1 for OneDrive
            // and md5 otherwise. An empty checksum sends neither field.
            if (_fileCheckSum!=null) {
                String hashType = "md5";
                if (_photoSource== Source.Dropbox || _photoSource == Source.DropboxListAll) {
                    hashType = "sha256";
                } else if (_photoSource == Source.OneDrive) {
                    hashType = "sha1";
                }
                if (!TextUtils.isEmpty(hashType) && !TextUtils.isEmpty(_fileCheckSum)) {
                    param.put("hashType", hashType);
                    param.put("hash", _fileCheckSum);
                }
            }

            // Requires a non-null _photoSource; a null source throws here, and the outer catch
            // turns that into a failure.
            param.put("source", _photoSource.name().toLowerCase(Locale.ROOT));
            param.put("timestamp_fetched", String.valueOf(_timestampFetched));
            param.put("timestamp_selected", String.valueOf(_timestampSelected));
            long currTime = System.currentTimeMillis();
            param.put("timestamp_start_upload", String.valueOf(currTime));
            // Google Drive photos are not sent by URL; the file is downloaded into the cache and
            // posted as a local file, so param is unused on this branch.
            if (_photoSource== Source.GoogleDrive) {
                result = downloadGoogleDriveFileContent(_photoId,_fileCheckSum,_filePath,progressListener);
            } else {
                JSONObject jsonObject = remoteUpload(param);
                result = handleResponse(jsonObject);
            }

            if(result) {
                return  false;
            }

            // For Picasa sources, a fresh Google Photos URL is fetched and the same parameters are
            // posted once more with only imageUrl replaced.
            if (_photoSource == Source.Picasa){
                String url = refreshGooglePhotoUrls();
                if (!TextUtils.isEmpty(url)){
                    param.put("imageUrl", url);
                    JSONObject jsonObject = remoteUpload( param );
                    result = handleResponse(jsonObject);
                }
            }
            return result;

        }
        } catch (Exception e) {

            // Any exception in the steps above ends the request as a failure; the finally block
            // still runs.
            e.printStackTrace();
            return false;
        }finally {
            // Upload finished with failure
            if (!result && _filePath != null)
                Log.d("Upload_failed", "url = " + _filePath + "  fallback_url = " + "");
            // Runs on every exit. While result is false, which includes each early failure return
            // and the exception path, the listener's failure callback fires before the controller
            // drops the task.
            if(!result) {
                if(_listener != null)
                    _listener.uploadRequestFailed(this);
            }

            // Remove task out of the upload controller
            MDUploadController.sharedController().cancelTaskForRequest(this);

        }
    }

    /**
     * Holiday-card requests go through MDJallaTorHolidayAPI. Others make a synchronous Retrofit
     * call to the upload base URL plus "prints.upload.remote". An IOException, or a non-2xx reply
     * (whose body() is null), yields null, which handleResponse reports as false.
     */
    private JSONObject remoteUpload(HashMap<String, String> param) {
        JSONObject remote = null;
        if (_requestType== RequestType.TYPE_HOLIDAYCARD) {
            remote = MDJallaTorHolidayAPI.getInstance().serverUpload(param);
        } else {
            String call = AppInfo.urlUpload() + "prints.upload.remote";
            try {
                remote = ApiClient.getService(FPApiStores.class).remoteUpload(call, param).execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return remote;
    }

    /**
     * Passes the cart id, checksum, creation time, file and progress listener to MDHttpHelper's
     * HttpURLConnection upload; the request type and photo source are handed on as well.
     */
    private JSONObject  localUpload(MDUploadRequest.RequestType requestType,ProgressedTypedFile.Listener progressListener, String filename, String filePath, File file, String checkSum)
    {
        if (requestType== RequestType.TYPE_HOLIDAYCARD) {
            return  MDHttpHelper.localUploadWithHttpUrlConnection(requestType, filename, filePath, _cartID, checkSum,  _photoCreatedTimestamp, file, progressListener,   _photoSource);
        }else {
            return  MDHttpHelper.localUploadWithHttpUrlConnection(requestType, filename, filePath, _cartID, checkSum,  _photoCreatedTimestamp, file, progressListener,   _photoSource);
        }
    }

    /**
     * Streams a content URI as multipart data without copying it to a file. Any exception,
     * including an unreadable URI, returns null.
     */
    private JSONObject  localUpload(MDUploadRequest.RequestType requestType,ProgressedTypedFile.Listener progressListener, String filename, String filePath, String checkSum)
    {
        try {
            Uri uri = Uri.parse(filePath);

            // The request type picks both the API client variant and the method URL whose query
            // parameters are extracted next.
            ApiClient.SourceType sourceType = (requestType== RequestType.TYPE_HOLIDAYCARD)
                    ? ApiClient.SourceType.OldAPI_HolidayCard : ApiClient.SourceType.OldAPI_Normal;
            String url = (requestType== RequestType.TYPE_HOLIDAYCARD)
                    ? MDHolidayCardAPIPreference.urlUploadLocal() : AppInfo.methodLocalUpload();

            HashMap<String, String> querys = MDHttpHelper.getMethodNameQueryMap(url);

            // The size comes from the asset descriptor, which is closed before the upload starts.
            // getLength can be AssetFileDescriptor.UNKNOWN_LENGTH (-1), and that value is sent
            // unchanged.
            AssetFileDescriptor fd = AppInfo.getApplication().getContentResolver().openAssetFileDescriptor(uri, "r");
            long fileSize = fd.getLength();
            fd.close();

            HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();
            params.put("fileName", RequestBody.create(MediaType.parse("text/plain"), filename));
            params.put("CartID", RequestBody.create(MediaType.parse("text/plain"), _cartID));
            params.put("fileSize", RequestBody.create(MediaType.parse("text/plain"), fileSize+""));
            // Throws if checkSum is null; the catch then returns null.
            params.put("hash", RequestBody.create(MediaType.parse("text/plain"), checkSum));
            // Labels the tail-only hash from handleMD5String, which covers at most the last 4096
            // bytes.
            params.put("hashType", RequestBody.create(MediaType.parse("text/plain"), "md5_4096"));
            // Carries the full content URI string, not a type identifier.
            params.put("UniformTypeIdentifier", RequestBody.create(MediaType.parse("text/plain"), filePath));
            params.put("UploadBy", RequestBody.create(MediaType.parse("text/plain"), "UriStream"));
            if( _photoSource== Source.GoogleDrive) {
                params.put("is_googledrive", RequestBody.create(MediaType.parse("text/plain"), "true"));
            }
            // Includes a numeric UTC offset; for example, a timestamp of 0 becomes "1970-01-01
            // 00:00:00+0000".
            String pattern = "yyyy-MM-dd HH:mm:ssZ";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            params.put("photoCreateTime", RequestBody.create(MediaType.parse("text/plain"),
                    dateFormat.format(new Date(_photoCreatedTimestamp))));
            // The session key field is only added when one exists.
            if (AppInfo.getSessionKey() != null) {
                params.put("_sessionKey", RequestBody.create(MediaType.parse("text/plain"), AppInfo.getSessionKey()));
            }
            // The file part streams the URI under the name "Filedata" and reports progress against
            // the size read above.
            MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", filename, new ImageUriUploadProgressRequestBody(uri, fileSize, progressListener));

            String urlParam = (requestType== RequestType.TYPE_HOLIDAYCARD)
                    ? MDHolidayCardAPIPreference.urlEndPoint() : AppInfo.urlUpload();
            // Executes synchronously on the upload thread and returns the parsed body, or null for
            // a non-2xx reply.
            return ApiClient.getService(sourceType, IMDJallaTorService.class)
                    .postRequestTypedFileUpload(urlParam, querys, params, body).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the location header of the given url, trying up to 10 times.
     * @param URL url to resolve.
     * @return the location header, or the connection's url if there is none.
     * */
    private String   getShareURL(String URL)
    {
        String redirect = null;
        int cnt = 0;
        HttpURLConnection conn = null;
            while ((redirect == null || redirect.compareToIgnoreCase("") == 0) && cnt < 10)
            {
            try {
                URL url = new URL(URL);
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                } catch (Exception e) {
               e.printStackTrace();
               }
            redirect = conn.getHeaderField("location");
            if (redirect == null)
            {
                redirect = conn.getURL().toString();
            }
            cnt++;
            }
        return redirect;
    }

    private  String refreshGoogleDriveUrl()
    {
        if( !GoogleAPIProvider.getInstance().isTokenValid())
            GoogleAPIProvider.getInstance().generateNewAccessToken();

        // Could not get a valid token. No need to generate a new url
        if( !GoogleAPIProvider.getInstance().isTokenValid())
            return	null;

        String url = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", _photoId, GoogleAPIProvider.getInstance().getUserToken());

       return url;
    }

    /**
     *  Downloads the Google Drive file to the cache and uploads it as a local file.
     **/

    private  boolean downloadGoogleDriveFileContent(String fileId, String checksum,String filePath,ProgressedTypedFile.Listener progressListener) throws Exception {
        // An empty Drive URL fails at once without trying a download.
        if(TextUtils.isEmpty(filePath)){
            return false;
        }

        // Uses the same cache path that startSynchronous checks first, so a successful download is
        // reused by a later run.
        String path = AppInfo.getApplication().getCacheDir().getAbsolutePath() +"/source-gd-"+ _itemID ;
        // The Drive service receives the expected checksum along with the target path; only a true
        // result leads to an upload.
        boolean download =GoogleAPIProvider.getInstance().getGoogleDriveService().downloadFile(fileId, checksum, path);
        if(download){

            trackRequestInfo("GD Download");
            File file = new File(path);
            if(file.exists()){
                    // The checksum parameter is replaced by the tail MD5 of the downloaded copy,
                    // which is what the local upload sends.
                    checksum = this.handleMD5String(path);
                    String filename = _itemID + ".jpg";
                    JSONObject jsonObject =localUpload(_requestType,progressListener,filename,path,file,checksum);
                    return  this.handleResponse(jsonObject);
            }
        }
        return false;
    }

    /**
     * Fetches the Google Photos media item and builds a full-size URL from its baseUrl and
     * dimensions. For example, baseUrl B with width 4032 and height 3024 gives "B=w4032-h3024",
     * and the cart preview becomes "B=w800-h800". Returns null if no valid token or any parse
     * error.
     */
    private  String refreshGooglePhotoUrls()
    {
        String url ="https://photoslibrary.googleapis.com/v1/mediaItems/";
        url = TextUtils.concat(url,_photoId).toString();

        JSONObject result = null;

        try {
            // Tries one token refresh; if the token is still invalid, no request is made.
            if( !GoogleAPIProvider.getInstance().isTokenValid())
                GoogleAPIProvider.getInstance().generateNewAccessToken();

            // Could not get a valid token. No need to generate a new url
            if( !GoogleAPIProvider.getInstance().isTokenValid())
                return	null;

            result = MDHttpHelper.get_clouddrive(url,GoogleAPIProvider.getInstance().getUserToken(),null);
            String baseUrl = null;
            if(result != null){
                baseUrl =  result.getString("baseUrl");
                JSONObject _mediaMetadata = result.getJSONObject("mediaMetadata");
                String width = _mediaMetadata.getString("width");
                String height = _mediaMetadata.getString("height");
                String fullUrl = TextUtils.concat(baseUrl,"=w",width,"-","h", height).toString();
                // Update the cart item with the refreshed urls
                if( !TextUtils.isEmpty(fullUrl) ){
                    // Updates the cart item's preview and URI only when the item still exists; the
                    // full URL is returned either way.
                    MDCart.MDCartItem item = MDCart.getInstance().getItemByItemID(_itemID);
                    if( item != null ){
                        baseUrl = TextUtils.concat(baseUrl,"=w800-h800").toString();
                        item.setPreview(baseUrl);
                        item.setUri(fullUrl, item.getItemID());
                    }
                    return fullUrl;
                }
            }
         } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     *  Handle the response of the remote upload request
     */
    public boolean    handleResponse(JSONObject response) {
        // The "result" value must be a Boolean: any other type throws ClassCastException and
        // returns false. A null response throws NullPointerException, which is caught the same
        // way, and a missing key counts as failure.
        String date = "";
        try {
            Boolean result = response.has("result") ?
                    (Boolean)response.get("result") : false;

            if (result) {
                if (response.has("datetime"))
                    date = (String)response.get("datetime");

                // A non-empty backup_url becomes the cart item's fallback URI, which the Instagram
                // path uses when a redirect can't be resolved.
                if (!TextUtils.isEmpty(response.optString("backup_url"))) {
                    if(MDCart.getInstance().getItemByItemID(_itemID) != null) {
                        MDCart.getInstance().getItemByItemID(_itemID).setUriFallBack(response.optString("backup_url"));
                    }
                }

                // Holiday-card replies also carry the server's cart id, file name, dimensions and
                // thumbnail name; the listener receives both _cartID and the returned CartID.
                // Width and height must arrive as Integer, or the cast throws and this returns
                // false.
                if (_requestType== RequestType.TYPE_HOLIDAYCARD) {
                    String uploadCartID = "";
                    if (response.has("CartID"))
                        uploadCartID = (String)response.get("CartID");
                    String photoGUID = "";
                    if (response.has("fileName"))
                        photoGUID = (String)response.get("fileName");

                    int photoWidth = 0;
                    if (response.has("photoWidth"))
                        photoWidth = (int)response.get("photoWidth");
                    int photoHeight = 0;
                    if (response.has("photoHeight"))
                        photoHeight = (int)response.get("photoHeight");

                    String thumbName = "";
                    if (response.has("thumbName"))
                        thumbName = (String)response.get("thumbName");

                    if (_listener != null)
                        _listener.uploadRequestFinished(this, date, _cartID, uploadCartID, photoGUID, photoWidth, photoHeight, thumbName);
                    return true;
                }
                // If listener available then call it
                if (_listener != null)
                    _listener.uploadRequestFinished(this, date, _cartID, response.optString("guid"));



                // Success is returned even without a listener. The guid passed to the listener is
                // "" when missing, because optString returns an empty string for absent keys.
                return true;

            }
        }
        catch (Exception e) {
            return false;
        }

        // Reached when "result" is false or absent.
        return false;
    }

    private long getRequestTime(){
        return System.currentTimeMillis() - _requestStartTime;
    }
    public void    trackRequestInfo(String action) {
    }

    /**
     *  Check if request is already finished
     *
     *  @return true if still live
     */
    public boolean  isLive() {
        // some how, upload request in the queue has no listener already
        if(_listener == null) {
            // A request built but never passed to startAsynchronous has a null listener, so it is
            // reported as not live too.
            trackRequestInfo("Zombie");
            return false;
        }
        return true;
    }

    /**
     *  Cancel the upload request
     *
     *  @return whether the cancel action is done or not
     */
    public boolean  cancel() {
        return  true;
    }

    /**
     * All callbacks run on the upload thread, not the thread that called startAsynchronous.
     */
    public interface UploadRequestListener {

        void    uploadRequestProgress(MDUploadRequest request, float progress);

        void    uploadRequestFinished(MDUploadRequest request, String datetime, String cartID, String filename);


        /**
         * Holiday-card variant: fileCartID is the cart id returned by the server, while cartID is
         * the request's own.
         */
        void    uploadRequestFinished(MDUploadRequest request, String datetime, String cartID, String fileCartID, String photoGUID, int photoWidth, int photoHeight, String thumbName);

        /**
         * Called from startSynchronous's finally block whenever the run ends without success.
         */
        void    uploadRequestFailed(MDUploadRequest request);
    }


    /**
     * Lets the progress lambda pass this request to the listener.
     */
    public MDUploadRequest  getRequestPtr() {
        return  this;
    }

    /**
     * Always builds a TYPE_NORMAL request and records the fetch and selection timestamps.
     */
    public MDUploadRequest(String filePath, String filePathRemoteFallBack, String itemID, String cartID, boolean islocal, Source photoSource, long photoCreatedTimestamp, String fileSize, String fileCheckSum, String photoId, long timestampFetched, long timestampSelected) {
        this._filePath = filePath;
        this._itemID = itemID;
        this._cartID = cartID;
        this._islocal = islocal;
        this._photoSource = photoSource;
        this._totalSize = 0;
        this._requestType = RequestType.TYPE_NORMAL;

        // Local requests drop the fallback path, so it is never sent for them.
        if(!this._islocal)
            this._filePathRemoteFallBack = filePathRemoteFallBack;

        // Taken at construction, not when the upload starts.
        this._requestStartTime = System.currentTimeMillis();
        this._photoCreatedTimestamp = photoCreatedTimestamp;

        this._fileSize = fileSize;
        this._fileCheckSum = fileCheckSum;
        this._photoId = photoId;

        this._timestampFetched = timestampFetched;
        this._timestampSelected = timestampSelected;
    }

    /**
     * Takes an explicit request type, but leaves both timestamps at 0.
     */
    public MDUploadRequest(String filePath, String filePathRemoteFallBack, String itemID, String cartID, boolean islocal, RequestType type, Source photoSource, long photoCreatedTimestamp, String fileSize, String fileCheckSum, String photoId) {
        this._filePath = filePath;
        this._itemID = itemID;
        this._cartID = cartID;
        this._islocal = islocal;
        this._photoSource = photoSource;
        this._totalSize = 0;
        this._requestType = type;

        // As in the other constructor, the fallback path is kept only for non-local requests.
        if(!this._islocal)
            this._filePathRemoteFallBack = filePathRemoteFallBack;

        this._requestStartTime = System.currentTimeMillis();
        this._photoCreatedTimestamp = photoCreatedTimestamp;
        this._fileSize = fileSize;
        this._fileCheckSum = fileCheckSum;
        this._photoId = photoId;
    }
}
