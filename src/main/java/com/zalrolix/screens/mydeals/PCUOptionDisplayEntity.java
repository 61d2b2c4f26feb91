package com.zalrolix.screens.mydeals;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

/**
 * One choice shown in a product's option sheet (a size, a depth): the property text, the price
 * text, the picture that stands for it and the SKU it selects.
 */
public class PCUOptionDisplayEntity {

    private String property;
    private String price;
    private int resId;
    private MDProductFactory.MDSKUInfo skuInfo;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public MDProductFactory.MDSKUInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(MDProductFactory.MDSKUInfo skuInfo) {
        this.skuInfo = skuInfo;
    }
}
