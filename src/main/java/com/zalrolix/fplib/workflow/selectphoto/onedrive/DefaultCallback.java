/*
 * Base OneDrive SDK callback that keeps the Album and album id a request belongs to in public
 * fields for subclasses. success throws a RuntimeException, so a subclass that does not override
 * it fails at runtime. failure prints the stack trace of a non-null exception.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

public class DefaultCallback<T> implements ICallback<T> {

    public Album mAlbum;

    public String mAlbumId;

    public static final String SUCCESS_MUST_BE_IMPLEMENTED = "Success must be implemented";

    private static final int AUTHENTICATION_FAILURE = 401;

    public DefaultCallback(Album ab, String albumId) {
        this.mAlbum = ab;
        this.mAlbumId = albumId;
    }

    @Override
    public void success(T result) {
        throw new RuntimeException(SUCCESS_MUST_BE_IMPLEMENTED);
    }

    @Override
    public void failure(ClientException ex) {
        if (ex != null) ex.printStackTrace();
    }
}
