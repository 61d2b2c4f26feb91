package com.zalrolix.wrenda;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.tools.MyLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Resolves an image URI to an InputStream by its scheme. URIs that match no scheme, including the
 * dropbox, cloud drive and template thumbnail prefixes, go to getStreamFromOtherSource.
 */
public class PurpleRainImageDownloader implements FPImageDownloader {
    protected static final int MAX_REDIRECT_COUNT = 5;
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 500;
    private static final SecureRandom random = new SecureRandom();

    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    private static final String kCloudDrivePrefName = "clouddrive_pref";
    private static final String kAuthzToken = "authztoken";
    private static final String kContentUrl = "url_content";
    private boolean mNeedRetry = false;

    public PurpleRainImageDownloader(Context context) {
        // Keeps the application context so that a short-lived Activity passed in is not held for
        // the life of this downloader.
        this.context = context.getApplicationContext();
        connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
        readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
    }

    /**
     * 
     * @param context
     *            Application context
     * @param connectTimeout
     *            Maximum time Downloader waits for successfully connect to {@linkplain URL
     *            a remote server} (defaults to {@link #DEFAULT_HTTP_CONNECT_TIMEOUT})
     * @param readTimeout
     *            Maximum time Downloader waits for a response from a remote server
     *            (defaults to {@link #DEFAULT_HTTP_READ_TIMEOUT})
     */
    public PurpleRainImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, extra);
            case FILE:
                return getStreamFromFile(imageUri, extra);
            case CONTENT:
                return getStreamFromContent(imageUri, extra);
            case ASSETS:
                return getStreamFromAssets(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            default:
                return getStreamFromOtherSource(imageUri, extra);
        }
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in the network).
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image
     * @throws IOException
     *             if some I/O error occurs during network request or if no InputStream could be
     *             created for URL.
     */
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri);

        int redirectCount = 0;
        // Follows at most MAX_REDIRECT_COUNT (5) 3xx hops. After the fifth hop the last
        // connection's stream is returned even if it is still a redirect.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(location);
            redirectCount++;
        }

        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }

    /**
     * Create {@linkplain HttpURLConnection HTTP connection} for incoming URL
     *
     * @param url
     *            URL to connect to
     * @return {@linkplain HttpURLConnection Connection} for incoming URL. Connection isn't opened yet.
     * @throws IOException
     *             if some I/O error occurred during network request or if no InputStream could be
     *             created for URL.
     */
    protected HttpURLConnection createConnection(String url) throws IOException {
        // Every character except those in ALLOWED_URI_CHARS is percent-encoded. Separators such as
        // / : ? & survive, and because '%' is allowed, existing escapes are not encoded twice.
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        // The instrument wrapper lets Firebase Performance record the request. The cast holds only
        // for http and https URLs.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedUrl).openConnection());
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located on the local file system or
     * SD card).
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image, or null if the file could not be opened
     * @throws IOException
     *             if some I/O error occurs reading from file system
     */
    protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.FILE.crop(imageUri);
        FileInputStream ret = null;
        // Any failure to open the file returns null instead of throwing, so callers must handle a
        // null stream.
        try {
            ret = new FileInputStream(filePath);
            return new BufferedInputStream(ret, BUFFER_SIZE);
        } catch (Exception e) {
            // ret is non-null here only if opening succeeded and wrapping failed.
            if (ret != null) {
                ret.close();
            }
        }

        return null;
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is accessed using {@link ContentResolver}
     * ).
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image
     * @throws FileNotFoundException
     *             if the provided URI could not be opened
     */
    protected InputStream getStreamFromContent(String imageUri, Object extra)
            throws FileNotFoundException {
        ContentResolver res = context.getContentResolver();
        return res.openInputStream(Uri.parse(imageUri));
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in assets of application).
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image
     * @throws IOException
     *             if some I/O error occurs file reading
     */
    protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.ASSETS.crop(imageUri);
        return context.getAssets().open(filePath);
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in drawable resources of
     * application).
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image
     */
    protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
        String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
        // The text after the drawable scheme must be a decimal resource id, or this throws
        // NumberFormatException.
        int drawableId = Integer.parseInt(drawableIdString);
        // A drawable that is not a BitmapDrawable, such as a vector or shape, throws
        // ClassCastException here.
        BitmapDrawable bmpDrawable = (BitmapDrawable)context.getResources().getDrawable(drawableId);
        Bitmap bmp = bmpDrawable.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes to lossless PNG so that callers get the same kind of encoded image stream as
        // from a file.
        bmp.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, baos);
        byte[] bitmapdata = baos.toByteArray();

        return new ByteArrayInputStream(bitmapdata);
    }

    /**
     * Retrieves {@link InputStream} of image by URI from other sources: Dropbox thumbnails,
     * cloud drive thumbnails, template thumbnails, or otherwise a local file path.
     * 
     * @param imageUri
     *            Image URI
     * @param extra
     *            Auxiliary object passed to the downloader; can be null
     * @return {@link InputStream} of image
     * @throws IOException
     *             if some I/O error occurs during image reading
     */
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String filePath = "";
        if (imageUri.startsWith("dropboxthumbnail:\\")) {
            String relPath = imageUri.replace("dropboxthumbnail:\\", "");
            // The Dropbox path is the text before "/thumb-", e.g.
            // "dropboxthumbnail:\/Photos/a.jpg/thumb-1" gives "/Photos/a.jpg". If the marker is
            // absent, substring throws StringIndexOutOfBoundsException.
            relPath = relPath.substring(0, relPath.indexOf("/thumb-"));
            // The client is fetched once and reused for later thumbnail requests.
            if (client == null) {
                client = getDbxClientV2();
            }
            try {
                // URIs ending in "png" download the whole file through a fresh factory client, not
                // a 640x480 thumbnail.
                if(imageUri.endsWith("png")){
                    return DropboxGalleryProvider.DropboxClientFactory.getClient().files().download(relPath).getInputStream();
                }else{
                    return client.files().getThumbnailBuilder(relPath).withSize(ThumbnailSize.W640H480).start().getInputStream();
                }

            } catch (Exception t) {
                // On failure the thumbnail cacher is shut down and control falls through to the
                // final file open instead of returning null.
                DropboxThumbnailCacher.sharedController().ShutDown();
                MyLog.log("PurpleRainImageDownloader", t.toString());
            }
        }else if(imageUri.startsWith("clouddrivethumbnail:\\")){
            String relPath = imageUri.replace("clouddrivethumbnail:\\", "");
            // The node id is the text before the first '.', e.g. "clouddrivethumbnail:\abc123.jpg"
            // gives "abc123".
            relPath = relPath.substring(0, relPath.indexOf('.'));
            InputStream inputStream = clouddrive_requestGetNode(relPath);
            if (inputStream == null) {
                throw new IOException("No content stream for cloud drive node " + relPath);
            }
            return new BufferedInputStream(inputStream, BUFFER_SIZE);
        }else if(imageUri.startsWith("templatethumbnail:\\")){
            String relPath = imageUri.replace("templatethumbnail:\\", "");
            relPath = FileUtil.convertFilePathToUri(relPath);
            // openFileInput reads from the app-private files directory and throws
            // FileNotFoundException if the name is absent.
            FileInputStream in =  PurpleRainApp.getLastInstance().openFileInput(relPath);
            if(in != null){
                return new BufferedInputStream(in, BUFFER_SIZE);
            }
        }else {
            filePath = Scheme.FILE.crop(imageUri);
        }
        // Reached for plain file paths and after a Dropbox failure.
        return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
    }

    DbxClientV2 client;
    private DbxClientV2 getDbxClientV2(){
        return DropboxGalleryProvider.DropboxClientFactory.getClient();
    }

    /**
     * Fetches cloud drive node content with the stored token, retrying up to MAX_ATTEMPTS (5)
     * times while the error callback requests a retry.
     */
    private InputStream clouddrive_requestGetNode(String nodeId){
        final SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(kCloudDrivePrefName, Context.MODE_PRIVATE);
        String authzToken = sharedPref.getString(kAuthzToken, "");
        String url = sharedPref.getString(kContentUrl, "");

        // Without a stored token no request is made.
        if(authzToken == null || authzToken.isEmpty()){
            Log.e("PurpleRainImageDownloader", "requestGetNode--->authzToken is error!");
            return null;
        }

        final boolean[] needRetry = {false};
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            // The stored url is used as a plain prefix, so it must end with a separator, e.g.
            // prefix + "nodes/abc123/content?viewBox=720".
            String requestUrl = url + "nodes/" + nodeId + "/content?viewBox=" + 720;
            Log.e("download_clouddrive", "url = " + requestUrl);

            final int attemptNumber = i;

            // The needRetry check below relies on this callback having run on this thread before
            // download_clouddrive returns.
            InputStream stream =HttpHelper.download_clouddrive(requestUrl, authzToken, new IHttpErrorReciever() {
                @Override
                public void OnHttpError(int errorCode, String errorMsg) {
                    Log.e("download_clouddrive", attemptNumber + " OnHttpError--->errorCode = " + errorCode);
                    // A 401 neither sleeps nor sets the retry flag, so the loop ends with whatever
                    // stream was returned.
                    if (errorCode == 401) {
                        return;
                    }
                    // The back-off sleeps on the calling thread before the next attempt.
                    doBackOffAlgorithm();
                    needRetry[0] = true;
                }
            });

            // Both a success and a non-retryable error end the loop here.
            if (!needRetry[0]) {
                if (stream == null) {
                    return null;
                } else {
                    return stream;
                }
            }

            // The flag is local to this call and shared by its attempts, so it is cleared before
            // the next attempt.
            needRetry[0] = false;
        }

        return null;
    }

    private void doBackOffAlgorithm() {
        try {
            // nextInt(400) gives 0 to 399, so the delay is 600 to 999 ms.
            long backoffTimeMs = random.nextInt(400) + BACKOFF_MILLI_SECONDS + 100;
            Log.d("PurpleRainImageDownloader","Sleeping for " + backoffTimeMs + " ms before retry");
            Thread.sleep(backoffTimeMs);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
