package com.zalrolix.fplib.workflow.selectphoto;

/**
 * The page of a cloud drive source (Google Drive, OneDrive, Dropbox): folders stand in the grid
 * among the photos, and going back climbs to the parent folder; both come from
 * SelectPhotoFragment and the source's provider.
 */
public class DriveSelectPhotoFragment extends SelectPhotoFragment {
}
