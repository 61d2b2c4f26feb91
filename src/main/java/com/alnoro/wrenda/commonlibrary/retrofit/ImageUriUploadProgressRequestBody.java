/*
 * Streams the content behind a Uri, opened through the application's ContentResolver, as an OkHttp
 * request body, and reports progress to a ProgressedTypedFile.Listener as the bytes are written.
 * The caller supplies the total size, which serves as both the Content-Length and the progress
 * denominator.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import android.net.Uri;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;

/**
 * RequestBody for upload contentv.(Photo attchment).
 * This is used when upload file which tread by local Uri.
 */

public class ImageUriUploadProgressRequestBody extends RequestBody {

    private final Uri uploadContent;
    /**
     * Must equal the number of bytes the Uri yields, or the declared length won't match the body;
     * a zero makes every progress value infinite.
     */
    private final long totalSize;
    private final ProgressedTypedFile.Listener listener;

    public ImageUriUploadProgressRequestBody(Uri uploadContent, long totalSize, ProgressedTypedFile.Listener listener) {
        this.listener = listener;
        this.totalSize = totalSize;
        this.uploadContent = uploadContent;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return totalSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {//开始向sink中写入数据时调用的
        // An in-memory Buffer sink receives no bytes, so only a write to a real sink opens the Uri
        // and fires progress.
        if (sink instanceof Buffer) {
            return;
        }
        Log.i("ImageUriUploadProgressRequestBody", "call writeTo");
        InputStream input = AppInfo.getApplication().getContentResolver().openInputStream(uploadContent);
        try {
            byte[] buffer = new byte[4096];
            long transferredSize = 0;
            int read;
            float progress, lastProgress = 0;

            while ((read = input.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                transferredSize += read;
                progress = (float) transferredSize / (float) totalSize;

                // Reports only after progress rises by at least 1%; for 1,000,000 bytes read 4096
                // at a time, that is every third read, at about 1.23%.
                if (null != listener && progress - lastProgress >= 0.01f) {
                    listener.transferred(progress);

                    lastProgress = progress;
                }
            }
        } finally {
            Util.closeQuietly(input);
        }
    }
}
