/*
 * Abstract contract for a shipping address, with no state or logic of its own. Subclasses supply
 * validation, loading from and exporting to JSON, and writing into a string-keyed post-data map.
 * They also supply a single-string rendering, plus getters and setters for first and last name,
 * two address lines, city, state, county, zip code, phone and an int referred-from id.
 */
package com.alnoro.wrenda.commonlibrary.base;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseShippingAddress {

    public abstract boolean isValid();

    public abstract void loadByJson(JSONObject obj);

    public abstract JSONObject jsonExport();

    public abstract void writeToPostData(HashMap<String, String> postData);

    public abstract String toAddressString();

    public abstract String getAddress1();

    public abstract String getAddress2();

    public abstract String getCity();

    public abstract String getState();

    public abstract String getCounty();

    public abstract String getZipCode();

    public abstract String getPhone();

    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract int getReferredFromId();

    public abstract void setReferredFromId(int referredFromId);

    public abstract void setAddress1(String address1);

    public abstract void setAddress2(String address2);

    public abstract void setCity(String city);

    public abstract void setState(String state);

    public abstract void setCounty(String county);

    public abstract void setZipCode(String zipCode);

    public abstract void setPhone(String phone);

    public abstract void setFirstName(String firstName);

    public abstract void setLastName(String lastName);

}
