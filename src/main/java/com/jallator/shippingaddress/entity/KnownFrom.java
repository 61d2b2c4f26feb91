/*
 * Holds a key and its display name, both set by the constructor.
 */
package com.jallator.shippingaddress.entity;

public class KnownFrom {


    public String key;

    public String displayName;

    public KnownFrom(String key,String displayName) {
        this.key = key;
        this.displayName = displayName;
    }
}
