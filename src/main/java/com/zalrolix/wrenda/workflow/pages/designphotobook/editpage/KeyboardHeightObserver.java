package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

/**
 * The orientation passed in is a Configuration.ORIENTATION value.
 */
public interface KeyboardHeightObserver {

    // called when the keyboard height has changed, 0 means keyboard is closed,
    // >= 1 means keyboard is opened.
    void onKeyboardHeightChanged(int height, int orientation);
}
