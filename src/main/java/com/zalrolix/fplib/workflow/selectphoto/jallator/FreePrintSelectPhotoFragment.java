/*
 * Select-photo fragment for the JallaTor source that wraps the base page-scroll handling with
 * photo-book banner setup and refresh. It starts login through both the gallery provider and the
 * host app's select-photo interface, and supplies its own empty-folder message.
 */
package com.zalrolix.fplib.workflow.selectphoto.jallator;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class FreePrintSelectPhotoFragment extends SelectPhotoFragment {

    public FreePrintSelectPhotoFragment() {
        super();
    }

    @Override
    public boolean onPageScrolled() {
        // Returns false without calling the base when providers is null or the fragment is not
        // attached, so no banner work runs then.
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }

        if (!isAdded()) {
            return false;
        }

        if (pbHelper != null) {
            pbHelper.initBannerForPhotoBook();
        }

        // The banner is set up before the base handles the scroll, but it is refreshed into the
        // premade banner layout only when the base reports success.
        boolean result = super.onPageScrolled();
        if (result) {
            if (pbHelper != null) {
                pbHelper.updateBanner(mBinding.layoutBannerPremade);
            }
        }
        return result;
    }

    @Override
    protected void gotoLogin() {
        ((JallaTorGalleryProvider)getProvider()).login(parentActivity.getActivity(), Source.JallaTor);
        // The common interface is optional; the provider's login runs whether or not it is set.
        if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
            FPLib.getInstance().getSelectPhotoCommonInterface().loginJallaTor(this.parentActivity.getActivity());
        }
    }

    @Override
    protected String getEmptyFolderInfoString() {
        return getString(R.string.TXT_EMPTY_FOLDER_JALLATOR);
    }
}
