/*
 * Before the parent fragment handles a page scroll, hands parentActivity to the provider, which it
 * casts to OneDriveGalleryProvider.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.zalrolix.fplib.workflow.selectphoto.DriveSelectPhotoFragment;

public class OneDriveSelectPhotoFragment extends DriveSelectPhotoFragment {

    @Override
    public boolean onPageScrolled() {
        OneDriveGalleryProvider pp = (OneDriveGalleryProvider)getProvider();
        pp.setParentActivity(parentActivity);
        return super.onPageScrolled();
    }
}
