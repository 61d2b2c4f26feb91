package com.alnoro.wrenda.commonlibrary.retrofit;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * RequestBody for upload contentv.(Photo attchment).
 * This is used when uploading a local file, reporting the transfer progress.
 */
public class ProgressedTypedFile extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;
    private static float step = 0.05f;

    public static interface Listener {
        public abstract void transferred(float progress);
    }

    private File uploadFile;
    private Listener listener;

    public ProgressedTypedFile(File uploadFile, Listener listener) {
        this.uploadFile = uploadFile;
        this.listener = listener;
    }


    @Override
    public long contentLength() throws IOException {
        return uploadFile.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long totalSize = uploadFile.length();
        long transferred = 0;

        Source source = null;
        try {
            source = Okio.source(uploadFile);
            float progress, lastProgress = 0;
            long read;

            while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) != -1) {
                transferred += read;
                sink.flush();

                // For 102,400 bytes, 5% is 5,120 bytes, so a report fires every third segment, at
                // 6%, 12% and so on.
                progress = (float)transferred/(float)totalSize;

                if (null != listener && progress - lastProgress >= step) {
                    listener.transferred(progress);

                    lastProgress = progress;
                }
            }

            if (listener != null) {

                // Always ends with 1, even for an empty file or when the loop has already reported
                // 1.
                listener.transferred(1);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }
}
