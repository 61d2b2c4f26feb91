/*
 * Callback interface whose single method receives a height and an orientation value.
 */
package com.zalrolix.fplib.tools.keyboard;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
