/*
 * Carries the result of a slot check: whether the content differs from the template, and a slot
 * name. The constructor sets both values and the getters read them back.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

public class CheckSlotResult {
    /**
     * 如果存在和模版不一致的，needChange = true
     */
    private boolean needChange = false;
    /**
     * 顺延的话存完美顺延后的slotName
     */
    private String slotName;

    public CheckSlotResult(boolean needChange, String slotName) {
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
