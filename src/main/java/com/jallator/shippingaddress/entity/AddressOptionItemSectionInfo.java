/*
 * Holds one correction option with a start and an end position, all public and assigned by the
 * constructor without checking their order.
 */
package com.jallator.shippingaddress.entity;

public class AddressOptionItemSectionInfo {

    //option enum
    public AddressProcess.AddressOptionEnum optionEnum;

    //sential start
    public int nStart;

    //sential end
    public int nEnd;

    public AddressOptionItemSectionInfo(AddressProcess.AddressOptionEnum optionEnum, int nStart, int nEnd) {
        this.optionEnum = optionEnum;
        this.nStart = nStart;
        this.nEnd = nEnd;
    }
}
