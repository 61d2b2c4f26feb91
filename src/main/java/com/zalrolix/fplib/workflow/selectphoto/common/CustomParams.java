/*
 * Wraps one mutable boolean, isFromClick, which is set in the constructor and can be changed later
 * through the setter.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

public class CustomParams {
    private boolean isFromClick;

    public CustomParams(boolean isFromClick) {
        this.isFromClick = isFromClick;
    }

    public boolean isFromClick() {
        return isFromClick;
    }

    public void setFromClick(boolean fromClick) {
        isFromClick = fromClick;
    }
}
