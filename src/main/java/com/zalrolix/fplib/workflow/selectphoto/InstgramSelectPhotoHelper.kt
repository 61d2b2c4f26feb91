/*
 * newInstance returns this for Source.Instagram; its count of instrgamPremadeCount drives
 * updateBanner's premade strip.
 */
package com.zalrolix.fplib.workflow.selectphoto

import com.zalrolix.fplib.FPLib

class InstgramSelectPhotoHelper : SelectPhotoPBHelper() {

    override fun getPreMadeCount(): Int {
        return FPLib.getInstance().selectPhotoCommonInterface.instrgamPremadeCount
    }
}
