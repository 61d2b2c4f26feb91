/*
 * Shows the picker page for recently used photos, which needs no login. Each time the page is
 * shown it goes straight to the photo list and loads the provider's root album.
 * transmitToOtherSource sends the user to the local gallery instead.
 */
package com.zalrolix.fplib.workflow.selectphoto.recentvirtual;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class RecentSelectPhotoFragment extends SelectPhotoFragment {

    @Override
    public boolean onPageScrolled() {
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        if (!isAdded()) return false;

        {
            showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
            changeViewStateTo(ViewState.PhotoList);
        }
        currentAlbum = getProvider().getRootAlbum(); // no enumAlbums() call; root is used as the default album
        setupGridSource(false);
        return true;
    }

    @Override
    protected void transmitToOtherSource() {
        // The redirect happens only when this source differs from the last one recorded. Recording
        // RecentPhotos first stops a fragment whose source is RecentPhotos from redirecting again.
        if (source != mLatestSource && parentActivity != null) {
            mLatestSource = Source.RecentPhotos;
            parentActivity.gotoLocalGallery();
        }

    }
}
