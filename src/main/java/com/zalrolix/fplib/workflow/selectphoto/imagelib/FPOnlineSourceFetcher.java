/*
 * Glide fetcher that downloads a URL asynchronously through OkHttp, enqueuing the call through
 * Firebase Performance's wrapper. It hands the body to Glide with an EXIF orientation taken from
 * the URL's own orientation query parameter. loadData stores the callback and starts the call, and
 * onResponse or onFailure then report the result. cleanup closes the stream and body and clears
 * the callback, so a response that arrives afterwards is closed and dropped.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FPOnlineSourceFetcher implements DataFetcher<InputStream>, Callback {

    /**
     * The URL being fetched, which is also where the orientation parameter is read from.
     */
    private String model;
    private Call.Factory client;
    private Call call;
    private DataCallback<? super InputStream> callback;
    private ResponseBody responseBody;
    private InputStream inputStream = null;

    public FPOnlineSourceFetcher(String url, Call.Factory client) {
        this.model = url;
        this.client = client;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(model);
        Request request = requestBuilder.build();

        // The callback is stored before enqueueing so the OkHttp callbacks can find it even if the
        // response arrives at once.
        this.callback = callback;
        call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // With the callback cleared, onResponse closes any late response instead of delivering it.
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel call see the same value.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        DataCallback<? super InputStream> cb = callback;
        if (cb != null) {
            cb.onLoadFailed(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        DataCallback<? super InputStream> cb = callback;
        if (cb == null) {
            response.close();
            return;
        }
        responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if a successful response has no body.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            inputStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            // The decoder sees the orientation from the URL in place of the one in the image's
            // EXIF header.
            inputStream = new ExifOrientationStream(inputStream, defineExifOrientationWithException(model));
            cb.onDataReady(inputStream);
        } else {
            // A non-2xx status fails the load with the response message and status code.
            cb.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    /**
     * Example: a URL ending in ?size=800&orientation=6 yields 6. When the query has parameters but
     * no orientation, parseInt receives null and throws NumberFormatException, so the result stays
     * ORIENTATION_UNDEFINED.
     */
    protected int defineExifOrientationWithException(String model) throws IOException {
        // parse out all the parameters, get out the orientation
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        HashMap<String, String> parameters = urlGetParameters(model);
        if (parameters != null && parameters.size() > 0) {
            try {
                orientation = Integer.parseInt(parameters.get("orientation"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return orientation;
    }

    /**
     * Splits on ? and treats the last piece as the query, so a URL without ? is parsed whole. Only
     * pieces with exactly one = are kept, so flag and a=b=c are skipped. Values are URL-decoded,
     * falling back to the raw text if decoding fails, and a repeated key keeps its last value.
     * Example: a?x=1&y=%2F gives x=1 and y=/.
     */
    protected HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return parameters;
        }

        String[] comps = url.split("\\?");
        String query = comps[comps.length - 1];
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] keys = params[i].split("=");
            if (keys.length == 2) {
                String key = keys[0];
                String value;
                try {
                    value = URLDecoder.decode(keys[1], "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = keys[1];
                }
                parameters.put(key, value);
            }

        }

        return parameters;
    }
}
