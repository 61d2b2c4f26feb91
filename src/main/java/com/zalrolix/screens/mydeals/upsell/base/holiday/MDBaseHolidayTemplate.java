package com.zalrolix.screens.mydeals.upsell.base.holiday;

/**
 * The fields a greeting card design and a stamp design share, as the server's design JSON gives
 * them.
 */
public class MDBaseHolidayTemplate {
    protected String layoutTemplateID;
    protected String categoryID;
    protected String productName;
    protected String templateCaption;
    protected String optionID;
    protected String diecutID;

    public String getTemplateID() {
        return layoutTemplateID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getProductName() {
        return productName;
    }

    public String getCaption() {
        return templateCaption;
    }

    public String getOptionID() {
        return optionID;
    }
}
