package com.zalrolix.fplib.event;

/**
 * Bus event that says whether the filter button should be enabled.
 */
public class EnableFilterButtonEvent {
    boolean isFilterEnable; //event bus: is filter button enable

    public EnableFilterButtonEvent(boolean state) {
        this.isFilterEnable = state;
    }

    public boolean isFilterEnable() {
        return isFilterEnable;
    }
}
