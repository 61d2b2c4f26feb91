/*
 * newInstance returns this for Source.GoogleDrive; it inherits the base helper's defaults.
 */
package com.zalrolix.fplib.workflow.selectphoto

class GDriveSelectPhotoHelper : SelectPhotoPBHelper() {

}
