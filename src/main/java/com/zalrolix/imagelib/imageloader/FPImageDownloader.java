package com.zalrolix.imagelib.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Gives the stream of an image named by its uri. The uri's scheme ("http://", "file://", "drawable://" ...)
 * tells where the image is.
 */
public interface FPImageDownloader {
    /**
     * @param imageUri image uri
     * @param extra    auxiliary object that the display options carry for the downloader
     * @return the stream of the image
     * @throws IOException                   if the stream can't be had
     * @throws UnsupportedOperationException if the uri's scheme isn't supported
     */
    InputStream getStream(String imageUri, Object extra) throws IOException;

    /**
     * The schemes (protocols) of image uris.
     */
    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * The scheme of a uri; UNKNOWN for null or an unknown one.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return this != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** Adds this scheme's head to a path, e.g. FILE.wrap("/a.jpg") gives "file:///a.jpg". */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** Removes this scheme's head from a uri, e.g. FILE.crop("file:///a.jpg") gives "/a.jpg". */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
