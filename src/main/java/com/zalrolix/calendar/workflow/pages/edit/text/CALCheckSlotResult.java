/*
 * Holds whether a named slot needs a change, together with that slot's name. The constructor
 * always overwrites the false initializer of needChange.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

public class CALCheckSlotResult {
    private boolean needChange = false;
    private String slotName;

    // Constructor
    public CALCheckSlotResult(boolean needChange, String slotName) {
        this.needChange = needChange;
        this.slotName = slotName;
    }

    public boolean isNeedChange() {
        return needChange;
    }

    public String getSlotName() {
        return slotName;
    }
}
