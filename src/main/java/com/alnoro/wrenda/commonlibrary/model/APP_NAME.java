/*
 * Lists the apps, each with a short code held in the field name. That field is separate from the
 * enum's name() method, so InkCards.name is "ink" while InkCards.name() is "InkCards".
 */
package com.alnoro.wrenda.commonlibrary.model;

public enum APP_NAME {
    FPCards("fc"),
    InkCards("ink"),
    Postagram("pg"),
    JallaTor("fp"),
    PhotoBooks("pb"),
    PhotoTitles("pt"),
    EasyTitle("et"),
    Gifts("fg");

    public String name;
    APP_NAME(String _name) {
        this.name = _name;
    }

    /**
     * True for five of the eight apps; Postagram, EasyTitle and Gifts return false.
     */
    public boolean isMyDealsEnabled() {
        if (this == APP_NAME.FPCards ||
                this == APP_NAME.InkCards ||
                this == APP_NAME.JallaTor ||
                this == APP_NAME.PhotoBooks ||
                this == APP_NAME.PhotoTitles) {
            return true;
        }
        return false;
    }
}
