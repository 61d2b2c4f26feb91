/*
 * newInstance returns this for Source.SnapFish; it inherits the base helper's defaults.
 */
package com.zalrolix.fplib.workflow.selectphoto

class SnapFishSelectPhotoHelper : SelectPhotoPBHelper() {

}
