/*
 * newInstance returns this for both Dropbox sources; it keeps the base helper's defaults.
 */
package com.zalrolix.fplib.workflow.selectphoto

class DropBoxSelectPhotoHelper : SelectPhotoPBHelper() {

}
