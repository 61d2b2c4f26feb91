package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * An album (or folder) of a gallery source. parentID names the album it lies in; count is its
 * number of photos; _hasPhotos tells whether photos were found in it; latestPosition and
 * lastSelectedPhotoPosition keep the grid's place while the user goes in and out of it.
 */
public class Album extends Photo {
    private static final long serialVersionUID = 1L;

    public String parentID;
    /** The id of the cover photo, for sources that give the cover by id (Facebook). */
    public String coverPhotoID;
    public int count;
    public boolean _hasPhotos = false;
    public int latestPosition = 0;
    public int lastSelectedPhotoPosition = -1;

    public Album() {
    }

    public static Album copyAlbum(Album album) {
        if (album == null)
            return null;
        Album copy = new Album();
        copy.copyFrom(album);
        copy.parentID = album.parentID;
        copy.coverPhotoID = album.coverPhotoID;
        copy.count = album.count;
        copy._hasPhotos = album._hasPhotos;
        copy.latestPosition = album.latestPosition;
        copy.lastSelectedPhotoPosition = album.lastSelectedPhotoPosition;
        return copy;
    }

    @Override
    public boolean isAlbum() {
        return true;
    }
}
