package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import java.io.Serializable;

/**
 * How a deeplink entered the McRib canvas flow: whether it came from the deluxe offer and which of
 * the McRib products it is for. Kept by McRibDeluxeDataHelper.
 */
public class McRibDeluxeParam implements Serializable {

    private boolean hasFromDeluxe;
    private boolean mcRib;
    private boolean mcRibDeluxe;

    public boolean isHasFromDeluxe() {
        return hasFromDeluxe;
    }

    public void setHasFromDeluxe(boolean hasFromDeluxe) {
        this.hasFromDeluxe = hasFromDeluxe;
    }

    public boolean isMcRib() {
        return mcRib;
    }

    public void setMcRib(boolean mcRib) {
        this.mcRib = mcRib;
    }

    public boolean isMcRibDeluxe() {
        return mcRibDeluxe;
    }

    public void setMcRibDeluxe(boolean mcRibDeluxe) {
        this.mcRibDeluxe = mcRibDeluxe;
    }
}
