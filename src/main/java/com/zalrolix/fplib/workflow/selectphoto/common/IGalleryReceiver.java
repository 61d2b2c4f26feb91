package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;

/**
 * What a gallery provider reports to the screen that asked it: sign-in results, each album and
 * photo as it is found, and the end of an album's listing.
 */
public interface IGalleryReceiver {
    void loginSuccess();

    void loginFailed();

    void relogin();

    void gotAlbum(Album album);

    void gotCover(Album album, Bitmap bmp);

    void gotPhoto(Album album, Photo photo);

    /**
     * A photo that goes to one of several lists; receivers with a single list take it as any other.
     */
    default void gotPhoto(Album album, Photo photo, int index) {
        gotPhoto(album, photo);
    }

    void gotThumb(Album album, Photo photo, Bitmap bmp);

    boolean finishGotAlbum(Album album);

    void refreshGrid();

    void processError();
}
