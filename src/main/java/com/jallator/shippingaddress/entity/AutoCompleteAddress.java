package com.jallator.shippingaddress.entity;

/**
 * One street suggestion from the address auto-complete lookup, read with Gson from the
 * "suggestions" list of the server's answer.
 */
public class AutoCompleteAddress {

    public String street_line;

    public String secondary;

    public String city;

    public String state;

    public String zipcode;
}
