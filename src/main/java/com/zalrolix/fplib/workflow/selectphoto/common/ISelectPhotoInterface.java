package com.zalrolix.fplib.workflow.selectphoto.common;

import com.zalrolix.fplib.workflow.selectphoto.ViewState;

/**
 * What the main picker screen asks of the page of each source: its place in the albums, the
 * selection in its current album, and its state.
 */
public interface ISelectPhotoInterface {
    Source getSource();

    ViewState getState();

    Album getCurrentAlbum();

    void setPreviousSourceLocation(Source source, Album album);

    void setupGridSource(boolean isUpdate);

    boolean onPageScrolled();

    boolean goBackToRoot();

    boolean goBackIfNeeded();

    void hideProgress();

    void loginSuccess();

    void loginFailed();

    void refreshGrid();

    void gotPhoto(Album album, Photo photo);

    boolean isSameTitleAllSelected(String title);

    boolean IsCurAlbumAllSelected();

    void unselectPhotoFromRootAlbum(Photo photo);

    void unselectPhotoFromCurrentAlbum(Photo photo);

    void onPhotoSelectChanged(Photo photo, boolean selected, int lastSelectedPhotoPosition, boolean checkZoomBox);

    void OnClearAllFromCurrentAlbum();

    void OnClearLastSelectPhoto();

    void OnSelectAllFromCurrentAlbum();

    void stopSelectAll(boolean isStop);

    void setenableSelectAll(boolean enable);

    void setIsCreateNewBook(boolean isCreateNew);

    void release();
}
