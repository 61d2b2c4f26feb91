/*
 * Turns an image URI into an InputStream for the image loader, picking the source from the URI's
 * scheme: network URLs, local files, content providers, assets, drawable resource ids, and two
 * custom thumbnail prefixes for Dropbox and a cloud drive. getStream is the single entry point,
 * and each branch opens its own stream, which the caller must close. Network connections go
 * through createConnection, which encodes the URL, wraps the connection for Firebase Performance
 * metrics and applies the timeouts fixed at construction. Cloud drive thumbnails read a token and
 * base URL from shared preferences and retry failed downloads with a random sleep between
 * attempts.
 */
package com.zalrolix.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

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

public class MDPurpleRainImageDownloader implements FPImageDownloader {

    /**
     * Upper bound on 3xx responses followed by getStreamFromNetwork; once it is reached, the last
     * connection's stream is returned.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;
    /**
     * Characters that Uri.encode leaves untouched in createConnection, so the separators of an
     * already-formed URL keep their meaning while spaces and other characters get percent-encoded.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";

    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    /**
     * Always the application context, taken by both constructors, so holding it for the
     * downloader's lifetime does not keep an Activity alive.
     */
    protected final Context context;
	protected final int connectTimeout;
	protected final int readTimeout;

	public MDPurpleRainImageDownloader(Context context) {
		this.context = context.getApplicationContext();
		connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	}

	public MDPurpleRainImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		// Any scheme outside the five handled here, including the custom thumbnail prefixes, goes
		// to getStreamFromOtherSource.
		switch (FPImageDownloader.Scheme.ofUri(imageUri)) {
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

    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		HttpURLConnection conn = createConnection(imageUri);

		int redirectCount = 0;
		// Any status from 300 to 399 divides by 100 to 3. Each redirect opens a fresh connection
		// to the Location header; e.g. two redirects followed by a 200 end the loop with
		// redirectCount 2.
		while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
			conn = createConnection(conn.getHeaderField("Location"));
			redirectCount++;
		}

		InputStream imageStream = conn.getInputStream();

		return new BufferedInputStream(imageStream, BUFFER_SIZE);
	}

	protected HttpURLConnection createConnection(String url) throws IOException {
		// Because '%' is in the allowed set, a URL that is already percent-encoded keeps its
		// escapes instead of having them encoded a second time.
		String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);

		// Firebase perf addition to log network call metrics
		URL urlConnect  = new URL(encodedUrl);
		HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlConnect.openConnection());

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
		// crop strips the scheme prefix and leaves a filesystem path; FileInputStream throws
		// FileNotFoundException if the file is missing.
		String filePath = Scheme.FILE.crop(imageUri);
		return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
	}

	protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
		ContentResolver res = context.getContentResolver();

		Uri uri = Uri.parse(imageUri);
		return res.openInputStream(uri);
	}

	protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException {
		String filePath = Scheme.ASSETS.crop(imageUri);
		return context.getAssets().open(filePath);
	}

	protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
		String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
		// The text after the drawable prefix must be a decimal resource id; anything else throws
		// NumberFormatException.
		int drawableId = Integer.parseInt(drawableIdString);

		// The cast assumes a bitmap drawable; any other drawable type throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
		Bitmap bitmap = drawable.getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is re-encoded as PNG in memory so that it can be returned as a stream like
		// the other sources; PNG is lossless, so the quality argument 0 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return bais;
	}


    /**
     * 从每一个Source获取数据，可以overwrite此Function自定义数据来源
     */
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String filePath = "";
        if (imageUri.startsWith("dropboxthumbnail:\\")) {
            String node_path = imageUri.replace("dropboxthumbnail:\\", "");
            // The id is the text before "/thumb-", e.g. "dropboxthumbnail:\id:abc/thumb-1" gives
            // "id:abc"; without "/thumb-", indexOf returns -1 and substring throws.
            String id = node_path.substring(0, node_path.indexOf("/thumb-"));

            // The client is fetched from the factory once and cached in the client field for later
            // thumbnails.
            if (client == null) {
                client = getDbxClientV2();
            }
            try {
                return client.files().getThumbnailBuilder(id)
                        .withSize(ThumbnailSize.W640H480)
                        .start()
                        .getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageUri.startsWith("clouddrivethumbnail:\\")) {
            String node_path = imageUri.replace("clouddrivethumbnail:\\", "");
            // The node id is the text before the first dot, e.g. "clouddrivethumbnail:\node42.jpg"
            // gives "node42".
            String nodeId = node_path.substring(0, node_path.indexOf('.'));
            InputStream inputStream = clouddrive_requestGetNode(nodeId);
            // A null stream means there was no token, the server returned a 401, or every retry
            // failed; raising IOException reports the load as failed.
            if (inputStream == null) {
                throw new IOException("No content stream for cloud drive node " + nodeId);
            }
            InputStream imageStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
            return imageStream;
        } else {
            // Any other unrecognised URI is treated as a file URI.
            filePath = Scheme.FILE.crop(imageUri);
        }
		return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
	}


    private static final String kCloudDrivePrefName = "clouddrive_pref";
    private static final String kAuthzToken = "authztoken";
    private static final String kContentUrl = "url_content";
	private boolean mNeedRetry = false;
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 500;
    private static final SecureRandom random = new SecureRandom();

    /**
     * Returns the node's content stream or null. An empty token ends the call at once. A 401
     * leaves the retry flag clear, so that response is returned without another try; any other
     * error sleeps, sets the flag and loops. After five failed attempts the method returns null.
     */
    private InputStream clouddrive_requestGetNode(String nodeID) {
        MDUpgradeSharedPreferences prefs = new MDUpgradeSharedPreferences(kCloudDrivePrefName);
        String authzToken = prefs.getString(kAuthzToken, "");
        String url_content = prefs.getString(kContentUrl, "");

        if (authzToken == null || authzToken.isEmpty()) {
            Log.e("MDPurpleRainImageDownloader", "requestGetNode--->authzToken is error!");
            return null;
        } else {
            // This is a one-element array because the anonymous callback can only capture
            // effectively final locals. It is read right after download_clouddrive returns, so a
            // retry happens only if the callback has already run by then.
            final boolean[] needRetry = {false};
            for (int attempt = 1; attempt <= MAX_ATTEMPTS; ++attempt) {
                // e.g. base "B/" and node "n1" give "B/nodes/n1/content?viewBox=720".
                String url = url_content + "nodes/" + nodeID + "/content?viewBox=" + 720;
                final int finalAttempt = attempt;
                Log.e("download_clouddrive", "url = " + url);
                InputStream respond = MDHttpHelper.download_clouddrive(url, authzToken, new IHttpErrorReciever() {
                    @Override
                    public void OnHttpError(int errorCode, String errorMessage) {
                        Log.e("download_clouddrive", finalAttempt + " OnHttpError--->errorCode = " + errorCode);
                        if (errorCode == 401) {
                            return;
                        }
                        doBackOffAlgorithm();
                        needRetry[0] = true;
                    }
                });
                if (needRetry[0]) {
                    needRetry[0] = false;
                    continue;
                } else if (respond == null) {
                    return null;
                } else {
                    return respond;
                }
            }
            return null;
        }
    }


    /**
     * Dropbox
     */
    DbxClientV2 client;
    private DbxClientV2 getDbxClientV2() {
        return DropboxGalleryProvider.DropboxClientFactory.getClient();
    }

    private void doBackOffAlgorithm() {
        try {
            // nextInt(400) yields 0 to 399, so the calling thread sleeps for 600 to 999 ms; an
            // interrupt ends the sleep early and the retry goes ahead.
            long backoff = random.nextInt(400) + 600;
            Log.d("MDPurpleRainImageDownloader", "Sleeping for " + backoff + " ms before retry");
            Thread.sleep(backoff);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
