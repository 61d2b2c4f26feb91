package com.zalrolix.fplib.workflow.selectphoto.snapfish;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

/**
 * The Snapfish page: it signs in through Snapfish's page in the web view (the provider reads the
 * token from the page it finishes on) and lists the albums as SelectPhotoFragment does.
 */
public class SnapFishSelectPhotoFragment extends SelectPhotoFragment {
}
