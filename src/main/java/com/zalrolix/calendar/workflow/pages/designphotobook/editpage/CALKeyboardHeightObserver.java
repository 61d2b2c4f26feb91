/*
 * Receives the keyboard height in pixels with a Configuration orientation constant.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

public interface CALKeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
