package com.zalrolix.screens.mydeals.upsell.base.holiday;

/**
 * What a greeting card and a self-ink stamp cart item share: the design it is made from, its die
 * cut, its photo and the quantity ordered at a retail price.
 */
public class MDBaseHolidayItem {
    protected String templateId;
    protected String photoItemId;
    protected String dieCutId;
    protected int quantity;
    protected double retailPrice;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getPhotoItemId() {
        return photoItemId;
    }

    public void setPhotoItemId(String photoItemId) {
        this.photoItemId = photoItemId;
    }

    public String getDieCutId() {
        return dieCutId;
    }

    public void setDieCutId(String dieCutId) {
        this.dieCutId = dieCutId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }
}
