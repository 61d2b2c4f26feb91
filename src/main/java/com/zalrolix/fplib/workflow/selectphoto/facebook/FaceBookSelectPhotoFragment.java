/*
 * Select-photo fragment that, when backing out of the Login view either to the root or one step,
 * resets the FacebookGalleryProvider's mPermissionTry to 0 before the base navigation runs.
 */
package com.zalrolix.fplib.workflow.selectphoto.facebook;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;

public class FaceBookSelectPhotoFragment extends SelectPhotoFragment {

    @Override
    public boolean goBackToRoot() {
        if(state == ViewState.Login){
            ((FacebookGalleryProvider) getProvider()).mPermissionTry = 0;
        }
        return super.goBackToRoot();
    }

    @Override
    public boolean goBackIfNeeded(){
        if(state == ViewState.Login){
            ((FacebookGalleryProvider) getProvider()).mPermissionTry = 0;
        }
        return super.goBackIfNeeded();
    }
}
