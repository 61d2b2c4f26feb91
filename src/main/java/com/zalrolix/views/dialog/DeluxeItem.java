/*
 * Option entity that adds a depth label and a McRibDeluxeDepth value to PCUOptionDisplayEntity;
 * the depth value has a setter but no getter here.
 */
package com.zalrolix.views.dialog;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;

public class DeluxeItem extends PCUOptionDisplayEntity {

    private String depth;
    private McRibDeluxeDepth mcRibDeluxeDepth;

    public DeluxeItem() {
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setMcRibDeluxeDepth(McRibDeluxeDepth mcRibDeluxeDepth) {
        this.mcRibDeluxeDepth = mcRibDeluxeDepth;
    }
}
