/*
 * Uploads one selected photo to the print server and reports the outcome through a listener. The
 * constructor snapshots the photo's path, source, size, checksum and timestamps, and creates a
 * fresh item ID and an upper-case random cart ID. startAsynchronous runs start and blocks until
 * its network calls return. Local files, and Google Drive files already in the cache, are sent as
 * multipart uploads. Other photos get a source-specific URL resolved first, then a remote-upload
 * request, or for Google Drive a download to cache followed by a local upload. handleResponse
 * turns the server's "result" flag into a finished or failed callback, and _failureReported stops
 * a second failure callback when start has already sent one.
 */
package com.zalrolix.slazzer.upload;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.onedrive.sdk.extensions.Item;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.ImageUriUploadProgressRequestBody;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;

public class UploadTask {

    /**
     * Local paths are stored in FileUtil's URI form. For OneDrive, Instagram, Dropbox short links
     * and Google Drive, start overwrites this field with the resolved URL, so a second start on
     * the same task begins from the rewritten value.
     */
    private String _filePath;
    private String _itemID;
    private String _cartID;
    private boolean _isLocal;
    private Source _photoSource;
    /**
     * Set only for non-local photos. It is sent as imageFallbackUrl and replaces the path when an
     * Instagram redirect cannot be resolved.
     */
    private String _filePathRemoteFallBack;
    private long _photoTimestamp;
    private String _fileSize;
    private String _fileCheckSum;
    private String _photoId;
    private long _timestampFetched = 0;
    /**
     * Set when the task is constructed and sent as timestamp_selected, next to the photo's own
     * fetch time.
     */
    private long _timestampSelected = 0;

    /**
     * Set by startAsynchronous, and every callback site checks it for null.
     */
    private UploadRequestListener _listener = null;
    /**
     * Set when start reports a failure itself (no Dropbox link, or a null path), so that
     * handleResponse, which then receives null, does not report a second time.
     */
    private boolean _failureReported = false;

    public UploadTask(String filePath, Photo photo) {
        _filePath = FileUtil.convertLocalPathToUri(filePath);
        _itemID = getItemIDByPhoto(photo);
        _cartID = UUID.randomUUID().toString().toUpperCase();
        // Locality is judged on the raw argument, before the URI conversion above.
        _isLocal = FileUtil.isLocalPath(filePath);
        // DropboxListAll is folded into Dropbox, so later source checks and the "source" parameter
        // only ever see one Dropbox value.
        _photoSource = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
        if (!_isLocal) {
            _filePathRemoteFallBack = photo.pathFallBack;
        }
        _photoTimestamp = photo.timestamp;
        _fileSize = photo.size;
        _fileCheckSum = photo.checkSum;
        _photoId = photo.id;
        _timestampFetched = photo.timestampFetched;
        _timestampSelected = System.currentTimeMillis();
    }

    /**
     * Ids starting with "JALLATOR" are hashed as they are. Dropbox photos use the low-res path
     * and other sources use the path. The current time is appended, so two tasks for the same
     * photo get different item IDs, file names and cache paths.
     */
    private static String getItemIDByPhoto(Photo photo) {
        String path = photo.id != null && photo.id.startsWith("JALLATOR") ? photo.id : (photo.from != Source.Dropbox && photo.from != Source.DropboxListAll ? photo.path : photo.lowResPath);
        // The path plus the current millisecond time is hashed. A null path is concatenated as the
        // text "null", so a hash is still produced.
        return FBYMD5Utils.getStringHash(path + System.currentTimeMillis());
    }

    /**
     * Resets the failure flag so that the same task can be started again. The result from start
     * may be null, and handleResponse converts that into a callback and a non-null object.
     */
    public JSONObject startAsynchronous(UploadRequestListener listener) {
        _listener = listener;
        _failureReported = false;
        JSONObject result = start();
        JSONObject handleResult = handleResponse(result);
        return handleResult;
    }

    private JSONObject start() {
        // Progress from both kinds of upload body is forwarded with this task. The field is read
        // on every callback, so the listener set for the current start is the one used.
        ProgressedTypedFile.Listener listener = progress -> {
            if (_listener != null) {
                _listener.uploadRequestProgress(UploadTask.this, progress);
            }
        };

        JSONObject result = null;
        try {
            // The item ID names the multipart file and is sent as fileName for remote uploads,
            // e.g. "<itemID>.jpg".
            String fileName = _itemID + ".jpg";
            // true once the photo has been uploaded from a local file
            boolean uploaded = _isLocal;
            // Content URIs go through the content resolver so their length can be read. Other
            // paths are wrapped as a File. Because uploaded is already true, a failed local upload
            // does not fall through to the remote path.
            if (_isLocal) {
                if (FileUtil.isContentPath(_filePath)) {
                    result = localUpload(listener, fileName, _filePath);
                } else {
                    result = localUpload(listener, new File(_filePath));
                }
            }

            // The cache name depends only on the item ID, so a file downloaded by an earlier start
            // on this same task is uploaded directly, without downloading it again.
            if (_photoSource == Source.GoogleDrive) {
                String cachePath = AppInfo.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
                File gdFile = new File(cachePath);
                if (gdFile.exists()) {
                    result = localUpload(listener, gdFile);
                    uploaded = true;
                }
            }

            if (_photoSource == Source.OneDrive) {

                try {
                    // Fetches the OneDrive item by photo id and takes its "@content.downloadUrl".
                    // If the request throws, the existing path is kept. If the key is absent,
                    // optString yields an empty string.
                    Item oneDriveItem = OneDriveGalleryProvider.getOneDriveClient().getDrive().getItems(_photoId).buildRequest().get();
                    JSONObject itemJson = new JSONObject(oneDriveItem.getRawObject().toString());
                    _filePath = itemJson.optString("@content.downloadUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (_photoSource == Source.Instagram) { // resolve the redirect of an Instagram media url
                if (_filePath.contains("/media?size=l")) {
                    String s = HttpHelper.getRedirectURL(_filePath);
                    if (TextUtils.isEmpty(s)) {
                        _filePath = _filePathRemoteFallBack; // fall back to the remote fallback path.
                    } else {
                        _filePath = s;
                    }
                }

            }
            // Remote path: builds the form parameters that go to prints.upload.remote.
            if (!uploaded) {

                HashMap<String, String> params = new HashMap<>();
                params.put("fileName", fileName);
                if (_cartID != null) {
                    params.put("CartID", _cartID);
                }
                try {
                    // Formats the time in UTC with US conventions, e.g. a timestamp of 0 becomes
                    // "1970-01-01 00:00:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    params.put("photoCreateTime", sdf.format(new Date(_photoTimestamp)));
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                if (_filePath != null) {
                    String debugSuffix = "";
                    if (_filePath.startsWith("https://db.tt")) {
                        _filePath = _filePath.replaceFirst("https://db.tt", "");
                        String url = null;
                        try {
                            url = DropboxGalleryProvider.DropboxClientFactory.getClient().files().getTemporaryLink(_filePath).getLink();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a link nothing can be uploaded, so failure is reported here and
                        // flagged for handleResponse.
                        if (url == null) {
                            _failureReported = true;
                            if (_listener != null) {
                                _listener.uploadRequestFailed(UploadTask.this);
                            }
                            return null;
                        } else {
                            params.put("imageUrl", url);
                        }

                    } else {

                        // Replace the access token in the Google Drive path with the current user token:

                        if (_photoSource == Source.GoogleDrive) {

                            // Everything from "&access_token" onward is cut off and replaced with
                            // the current user token, e.g. "...?id=1&access_token=old" becomes
                            // "...?id=1&access_token=" plus the current token. An index of 0 or -1
                            // leaves the path unchanged.
                            int accessKeyIndex = _filePath.indexOf("&access_token");
                            if (accessKeyIndex > 0) {
                                _filePath = _filePath.substring(0, accessKeyIndex);
                                _filePath += "&access_token=" + GoogleAPIProvider.getInstance().getUserToken();
                            }

                            // For debug:
                            if (PersistData.instance().getBoolean("GoogleDriveDownloadLocalPhoto", false)) {
                                debugSuffix = "downloadLocalDebug";
                            }
                        }
                        // The suffix stays empty unless the persisted debug flag is set, and the
                        // same suffix is appended to the fallback URL below.
                        params.put("imageUrl", _filePath + debugSuffix);
                    }

                    if (!TextUtils.isEmpty(_filePathRemoteFallBack)) {
                        params.put("imageFallbackUrl", _filePathRemoteFallBack.replaceFirst("file://", "") + debugSuffix);
                    }

                } else {
                    // A null path cannot be sent as an image URL, so failure is reported here, as
                    // in the Dropbox case.
                    _failureReported = true;
                    if (_listener != null) {
                        _listener.uploadRequestFailed(UploadTask.this);
                    }
                    return null;
                }

                if (_fileSize != null) {
                    params.put("file_size", _fileSize);
                }

                if (_fileCheckSum != null) {
                    // The hash type follows the source: sha256 for Dropbox, sha1 for OneDrive, md5
                    // for everything else. An empty checksum sends neither hash nor hashType.
                    String hashType = "md5";
                    if (_photoSource == Source.Dropbox || _photoSource == Source.DropboxListAll) {
                        hashType = "sha256";
                    } else if (_photoSource == Source.OneDrive) {
                        hashType = "sha1";
                    } else {
                        hashType = "md5";
                    }
                    if (!TextUtils.isEmpty(hashType) && !TextUtils.isEmpty(_fileCheckSum)) {
                        params.put("hashType", hashType);
                        params.put("hash", _fileCheckSum);
                    }
                }

                // The enum name in lower case, e.g. Source.GoogleDrive gives "googledrive".
                params.put("source", _photoSource.name().toLowerCase(Locale.US));
                params.put("timestamp_fetched", String.valueOf(_timestampFetched));
                params.put("timestamp_selected", String.valueOf(_timestampSelected));
                // Taken after all the link lookups and redirects above, just before the request.
                params.put("timestamp_start_upload", String.valueOf(System.currentTimeMillis()));
                params.put("slazzerPhoto", "1");

                if (_photoSource == Source.GoogleDrive) { // Google Drive photos are downloaded and uploaded as local files.
                    // Google Drive uses the rewritten token URL to download into the cache, then
                    // does a local multipart upload.
                    result = downloadGoogleDriveFileContent(_photoId, _fileCheckSum, _filePath, listener);
                } else {
                    result = remoteUpload(params);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the parameters to the upload base URL plus "prints.upload.remote" and waits for the
     * reply. An IOException or an empty body yields null, which handleResponse treats as failure.
     */
    private JSONObject remoteUpload(HashMap<String, String> params) {
        JSONObject result = null;
        try {
            String url = AppInfo.urlUpload() + "prints.upload.remote";

            FPApiStores apiService = ApiClient.getService(FPApiStores.class);
            retrofit2.Call<JSONObject> call = apiService.remoteUpload(url, params);
            retrofit2.Response<JSONObject> response = call.execute();
            JSONObject body = response.body();
            result = body;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the content URI's length through an asset file descriptor and closes it at once, then
     * streams the URI as the multipart field "Filedata" with progress. A non-null reply is marked
     * "fromLocal". Any exception, including one from opening the URI, yields null.
     */
    private JSONObject localUpload(ProgressedTypedFile.Listener listener, String fileName, String filePath) {
        JSONObject result = null;
        try {
            Uri uri = Uri.parse(filePath);
            AssetFileDescriptor fileDescriptor = AppInfo.getApplication().getContentResolver().openAssetFileDescriptor(uri, "r");
            long len = fileDescriptor.getLength();
            fileDescriptor.close();
            ImageUriUploadProgressRequestBody requestBody = new ImageUriUploadProgressRequestBody(uri, len, listener);
            MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, requestBody);

            FPApiStores apiService = ApiClient.getService(FPApiStores.class);
            Call<JSONObject> call = apiService.uploadLocalPhotoForSlazzerV2(body);
            if (call != null) {
                result = call.execute().body();
                if (result != null) {
                    result.put("fromLocal", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same flow for a plain File, using the file's own name and length. A non-null reply is again
     * marked "fromLocal".
     */
    private JSONObject localUpload(ProgressedTypedFile.Listener listener, File file) {
        ProgressedTypedFile progressedTypedFile = new ProgressedTypedFile(file, listener);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata",
                file.getName(), progressedTypedFile);

        JSONObject result = null;
        try {
            FPApiStores apiService = ApiClient.getService(FPApiStores.class);
            Call<JSONObject> call = apiService.uploadLocalPhotoForSlazzerV2(body);
            if (call != null) {
                result = call.execute().body();
                if (result != null) {
                    result.put("fromLocal", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for an empty URL or a failed download. Otherwise it uploads the cached file
     * source-gd-<itemID>, the same path that start checks before downloading.
     */
    private JSONObject downloadGoogleDriveFileContent(String id, String md5token, String urlPath, final ProgressedTypedFile.Listener listener) {

        if (TextUtils.isEmpty(urlPath))
            return null;

        String cachePath = AppInfo.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + _itemID;
        boolean downloaded = GoogleAPIProvider.getInstance().getGoogleDriveService().downloadFile(id, md5token, cachePath);
        if (downloaded) {
            File gdFile = new File(cachePath);
            if (gdFile.exists()) {
                return localUpload(listener, gdFile);
            }
        }
        return null;
    }

    /**
     * Progress values come from the request bodies. Failure is reported at most once per start.
     * Completion carries the server's "datetime" and "guid" fields plus the cart ID.
     */
    public interface UploadRequestListener {
        void uploadRequestProgress(UploadTask task, float progress);

        void uploadRequestFailed(UploadTask task);

        void uploadRequestFinished(UploadTask task, String modelFaceDataJSON, String cartID, String photoModelGUID);
    }

    /**
     * A null reply, or one whose "result" is not true, counts as failure. An empty JSONObject is
     * returned in place of null, so callers always get an object.
     */
    public JSONObject handleResponse(JSONObject result) {
        if (JSONUtil.optBoolean(result, "result", false)) {
            if (_listener != null) {
                // The response's "datetime" value is passed as the modelFaceDataJSON argument.
                _listener.uploadRequestFinished(this, result.optString("datetime"), _cartID , result.optString("guid"));
            }
        } else {
            if (_listener != null && !_failureReported) {
                _listener.uploadRequestFailed(this);
            }
        }
        return result != null ? result : new JSONObject();
    }
}
