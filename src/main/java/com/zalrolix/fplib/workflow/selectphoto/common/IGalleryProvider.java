package com.zalrolix.fplib.workflow.selectphoto.common;

import java.util.ArrayList;

/**
 * A source of albums and photos. Results go to the provider's IGalleryReceiver as they come, so
 * the boolean answers only tell whether the work was done at once.
 */
public interface IGalleryProvider {
    boolean didLogin();

    String getLoginURL();

    void pageFinished(String url);

    boolean enumAlbums();

    boolean enumAlbumsWithoutNotification();

    boolean enumPhotos(Album album, boolean reload);

    Album getRootAlbum();

    Album getParentAlbum(Album album);

    boolean isRootAlbum(Album album);

    ArrayList<Album> getLatestAlums();

    void release();
}
