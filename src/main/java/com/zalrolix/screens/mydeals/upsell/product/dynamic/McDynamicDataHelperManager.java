/*
 * Holds process-wide workflow flags for dynamic products and forwards the current SKU to
 * McRibDeluxeDataHelper when McUtils.isMcRibDeluxe() holds. The free-product flag is reported only
 * inside a Mc workflow, judged from MDUpsellManager's upsell source.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;

public class McDynamicDataHelperManager {

    private static McDynamicDataHelperManager instance;
    private boolean isAddAnotherWorkflow = false;
    private boolean isFreeProduct = false;

    public static McDynamicDataHelperManager getInstance() {
        if (null == instance) {
            instance = new McDynamicDataHelperManager();
        }
        return instance;
    }

    private McDynamicDataHelperManager() {

    }

    /**
     * Does nothing unless McRibDeluxe mode is on; the SKU is not stored here.
     */
    public void setCurrentSkuInfo(MDProductFactory.MDSKUInfo skuInfo) {
        if (McUtils.isMcRibDeluxe()) {
            McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(skuInfo);
        }
    }

    public void setAddAnotherWorkflow(boolean isAddAnotherWorkflow) {
        this.isAddAnotherWorkflow = isAddAnotherWorkflow;
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    /**
     * Returns false outside a Mc workflow even after setFreeProduct(true); the stored value
     * remains and is returned again once a Mc workflow is active.
     */
    public boolean isFreeProduct() {
        if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            return isFreeProduct;
        }

        return false;
    }

    public void setFreeProduct(boolean isFreeProduct) {
        this.isFreeProduct = isFreeProduct;
    }
}
