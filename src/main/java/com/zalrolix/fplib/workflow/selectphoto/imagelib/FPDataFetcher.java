/*
 * Glide fetcher that turns a String model into an InputStream by testing prefixes in a fixed
 * order. A model can map to a Dropbox file or thumbnail download, cloud drive node content fetched
 * over HTTP with retries, a file in the app's private storage, a raw drawable resource, a plain
 * file path, or a content URI. loadData opens the stream before it returns and stores it in
 * inputStream. It then reports it through onDataReady or onLoadFailed, and cleanup later closes
 * that stream.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.apache.commons.io.IOUtils;

public class FPDataFetcher implements DataFetcher<InputStream> {
    /**
     * Buffer size in bytes (32 KiB) for the BufferedInputStream wrappers around cloud drive and
     * private-file streams.
     */
    protected static final int BUFFER_SIZE = 32768;
    protected final String model;

    /**
     * Stream handed to the callback by the last load, kept so cleanup can close it.
     */
    private InputStream inputStream = null;
    private Context context;

    /**
     * Source of the random jitter added to the retry sleep in doBackOffAlgorithm.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Set by the download error callback on a retryable failure, then read and cleared by the
     * retry loop in clouddrive_requestGetNode.
     */
    private boolean mNeedRetry = false;
    /**
     * Upper bound on download attempts for one cloud drive node request.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 500;

    /**
     * Preference file and keys that hold the cloud drive authorization token and the base URL that
     * node paths are appended to.
     */
    private static final String kCloudDrivePrefName = "clouddrive_pref";
    private static final String kAuthzToken = "authztoken";
    private static final String kContentUrl = "url_content";

    public FPDataFetcher(String model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        if (!TextUtils.isEmpty(model)) {
            if (model.startsWith("https://db.tt")) {
                // replace strips every occurrence of the prefix, leaving the Dropbox path, so a
                // model of the prefix followed by /Photos/a.jpg gives the path /Photos/a.jpg.
                String path = model.replace("https://db.tt", "");
                DbxClientV2 client = getDbxClientV2();
                Exception error = null;
                try {
                    // The extension is checked on the raw model. A model ending in png downloads
                    // the whole file; anything else asks Dropbox for a 1024x768 thumbnail.
                    if (model.endsWith("png")) {
                        DbxDownloader<FileMetadata> dataFileMetadataDbxDownloader = DropboxGalleryProvider.DropboxClientFactory.getClient()
                                .files().download(path);
                        inputStream = dataFileMetadataDbxDownloader.getInputStream();
                    } else {
                        DbxDownloader<FileMetadata> file = client
                                .files()
                                .getThumbnailBuilder(path)
                                .withSize(ThumbnailSize.W1024H768)
                                .start();
                        inputStream = file.getInputStream();
                    }
                } catch (Exception e) {
                    error = e;
                    // Any failure, including an unchecked exception from the client, shuts down
                    // the thumbnail cacher's shared controller before the load is failed.
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    Log.d("PurpleRainImageDownloader", e.toString());
                }
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                // A null stream with no exception still fails the load, so the caller gets a
                // result either way.
                callback.onLoadFailed(error != null ? error : new RuntimeException("input stream is empty"));
            } else if (model.startsWith("dropboxthumbnail:\\")) {
                String rootPath = model.replace("dropboxthumbnail:\\", "");
                // The model must contain /thumb-. For a root of /Photos/a.jpg/thumb-1.jpg, indexOf
                // returns 13 and the path is /Photos/a.jpg. Without the marker, indexOf returns -1
                // and substring throws outside the try block.
                int length = rootPath.indexOf("/thumb-");
                String path = rootPath.substring(0, length);
                DbxClientV2 client = getDbxClientV2();
                Exception error = null;
                try {
                    // Here too the png test looks at the whole model, thumbnail suffix included,
                    // not at the trimmed path; other models get a smaller 640x480 thumbnail.
                    if (model.endsWith("png")) {
                        DbxDownloader<FileMetadata> dataFileMetadataDbxDownloader = DropboxGalleryProvider.DropboxClientFactory.getClient()
                                .files().download(path);
                        inputStream = dataFileMetadataDbxDownloader.getInputStream();
                    } else {
                        DbxDownloader<FileMetadata> file = client
                                .files()
                                .getThumbnailBuilder(path)
                                .withSize(ThumbnailSize.W640H480)
                                .start();
                        inputStream = file.getInputStream();
                    }
                } catch (Exception e) {
                    error = e;
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    Log.d("PurpleRainImageDownloader", e.toString());
                }
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(error != null ? error : new RuntimeException("input stream is empty"));
            } else if (model.startsWith("clouddrivethumbnail:\\")) {
                // The node id is everything before the first dot, so abc123.jpg gives abc123; with
                // no dot, indexOf returns -1 and substring throws.
                String GUID = model.replace("clouddrivethumbnail:\\", "");
                int pointOffset = GUID.indexOf('.');
                GUID = GUID.substring(0, pointOffset);
                InputStream stream = clouddrive_requestGetNode(GUID);
                // Only a non-null stream is buffered; a null one, such as when no token is stored,
                // fails the load below.
                inputStream = stream != null ? new BufferedInputStream(stream, BUFFER_SIZE) : null;
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(new RuntimeException("input stream is empty"));
            } else if (model.startsWith("templatethumbnail:\\")) {
                String fileName = model.replace("templatethumbnail:\\", "");
                // The name is converted with FileUtil and opened from the library context's
                // private files, not from the context given to this fetcher; only
                // FileNotFoundException is caught here.
                String pre = FileUtil.convertFilePathToUri(fileName);
                FileInputStream videoThumbnailStream = null;
                try {
                    videoThumbnailStream = FPLib.getInstance().getContext().openFileInput(pre);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (videoThumbnailStream != null) {
                    inputStream = new BufferedInputStream(videoThumbnailStream, BUFFER_SIZE);
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(new RuntimeException("input stream is empty"));
            } else if (model.startsWith("drawable://")) {
                String resId = model.replace("drawable://", "");
                Exception error = null;
                try {
                    int id = Integer.parseInt(resId);
                    inputStream = context.getResources().openRawResource(id);
                } catch (Exception e) {
                    error = e;
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(error != null ? error : new RuntimeException("input stream is empty"));
            } else if (FileUtil.isFilePath(model)) {
                String uri = FileUtil.convertFilePathToUri(model);
                Exception error = null;
                try {
                    inputStream = new FileInputStream(new File(uri));
                } catch (Exception e) {
                    error = e;
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(error != null ? error : new RuntimeException("input stream is empty"));
            } else if (FileUtil.isContentPath(model)) {
                Exception error = null;
                try {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(model));
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
                callback.onLoadFailed(error != null ? error : new RuntimeException("input stream is empty"));
            } else {
                // A non-empty model that matches no branch fails here; FPModelLoader.handles
                // accepts the same patterns as these branches.
                callback.onLoadFailed(new RuntimeException("input stream is empty"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("uri is empty"));
        }
    }

    /**
     * Returns the shared client from the gallery provider's factory; the png branches call that
     * factory directly instead of this method.
     */
    protected DbxClientV2 getDbxClientV2() {
        return DropboxGalleryProvider.DropboxClientFactory.getClient();
    }

    @Override
    public void cleanup() {
        // closeQuietly ignores IOExceptions on close; the field keeps its reference after closing.
        if (inputStream != null) {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Does nothing; a running load continues until loadData returns.
     */
    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Reported as REMOTE for every branch, local files and resources included; Glide's disk
        // cache strategy reads this when deciding whether to cache the source data.
        return DataSource.REMOTE;
    }

    /**
     * Reads the token and base URL from preferences and tries up to MAX_ATTEMPTS downloads of the
     * node content at a 720 view box, returning the response stream or null. With base URL B/ and
     * id abc123, the request goes to B/nodes/abc123/content?viewBox=720.
     */
    protected InputStream clouddrive_requestGetNode(String GUID){
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(kCloudDrivePrefName, Context.MODE_PRIVATE);
        String authzToken = settings.getString(kAuthzToken,"");
        String downloadUrl = settings.getString(kContentUrl,"");
        InputStream response = null;
        // A missing token reads as the empty default, so no request is made and null is returned.
        if (authzToken != null && !authzToken.isEmpty())
        {
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                String url = downloadUrl + "nodes/" + GUID + "/content?viewBox=720";
                Log.e("download_clouddrive","url = "+url);
                // The anonymous error receiver can only capture an effectively final copy of the
                // loop counter.
                final int attemptNumber = i;
                response = HttpHelper.download_clouddrive(url, authzToken, new IHttpErrorReciever() {
                    @Override
                    public void OnHttpError(int code, String info) {
                        Log.e("download_clouddrive",attemptNumber+" OnHttpError--->errorCode = "+code);
                        if (code == 401) {
                            // unauthorized: no retry
                        }
                        else {
                            // The backoff sleep runs inside the error callback, before the flag is
                            // set, so it blocks whichever thread invokes the callback.
                            doBackOffAlgorithm();
                            mNeedRetry = true;
                        }
                    }
                });
                // The flag is read right after download returns, so a retry happens only if the
                // error callback ran by then; clearing it lets the next attempt start with no
                // pending retry.
                if(mNeedRetry){
                    mNeedRetry = false;
                    // a failed attempt yields nothing once all attempts are used up
                    response = null;
                } else {
                    // Success or a 401 leaves the flag unset and ends the loop with the current
                    // response.
                    break;
                }
            }
        }
        else
        {
            Log.e("PurpleRainImageDownloader", "requestGetNode--->authzToken is error!");
        }
        if(response == null){
            return null;
        }
        return response;
    }

    private void doBackOffAlgorithm() {
        try {
            // The wait is 600 ms plus 0 to 399 ms of jitter, so 600 to 999 ms.
            long wait = 600 + random.nextInt(400);
            Log.d("PurpleRainImageDownloader", "Sleeping for " + wait + " ms before retry");
            Thread.sleep(wait);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

}
