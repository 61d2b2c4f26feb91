/*
 * Holds one shipping address as a Room row in the shipping_address table, keyed by id, and moves
 * it between JSON, form parameters and display text. obtain() fills email from the configuration
 * and country from Localize. obtain(email, json) sets email and fills everything else through
 * loadByJson. jsonExport writes camelCase keys that loadByJson accepts as fallbacks, while
 * writeToPostData writes the snake_case keys that loadByJson reads first. loadByJson and both
 * formatting methods choose their layout from the app locale in Localize, not from the country
 * field, and via plus numeroCivico stand in for address1 wherever both are set.
 */
package com.jallator.shippingaddress.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

@Entity(tableName = "shipping_address")
public class ShippingAddress extends BaseShippingAddress implements Cloneable, Serializable {
    public String firstName;
    public String lastName;
    public String address1;
    public String address2;
    public String address3;
    /**
     * Street name that, together with numeroCivico, replaces address1 in loading, export and
     * formatting whenever both are non-empty.
     */
    public String via;
    public String city;
    public String state;
    public String country;
    public String county;
    public String phone;
    public String email;
    /**
     * Room primary key; obtain() leaves it unset, so it only gets a value from JSON or from a
     * caller.
     */
    @PrimaryKey
    @NonNull
    public String id;
    public String zipCode;

    /**
     * Joined after via with a single space, e.g. via "Via Roma" and numeroCivico "10" give "Via
     * Roma 10".
     */
    public String numeroCivico;

    /**
     * jsonExport treats both 0 and -1 as unset, but writeToPostData skips only -1 and posts 0 as
     * "0". The value 8 makes jsonExport also add referredFromOtherText.
     */
    public int referredFromId;
    public String referredOtherText;

    /**
     * isDefault, lastUsed and hidden are only read in loadByJson; neither jsonExport nor
     * writeToPostData writes them back.
     */
    public boolean isDefault;
    public boolean lastUsed;
    public String hidden;

    public String inmate;
    /**
     * Read from "is_prison", where only "1" counts as true. jsonExport always writes "1" or "0",
     * while writeToPostData sends the key only when this is true.
     */
    public boolean isPrisonAddress;
    /**
     * An int that defaults to 0. writeToPostData skips it only at -1, while jsonExport always
     * writes it as text.
     */
    public int finish_correctional_facility;

    public String streetNumber;

    // The contact's full name, as read from the address book.
    public String displayName;

    //region static methods

    public static ShippingAddress obtain() {
        // Sets only email and country; every other field, including id, stays null, false or 0.
        ShippingAddress shippingAddress = new ShippingAddress();
        shippingAddress.email = ShippingAddressConfiguration.getUserEmail();
        shippingAddress.country = Localize.getCountry();
        return shippingAddress;
    }

    /**
     * loadByJson never reads an email key, so the email argument is the only source of that field.
     */
    public static ShippingAddress obtain(String email, JSONObject jsonObject) {
        ShippingAddress shippingAddress = new ShippingAddress();
        shippingAddress.email = email;
        shippingAddress.loadByJson(jsonObject);
        return shippingAddress;
    }

    //endregion

    //region override methods

    @Override
    public void loadByJson(JSONObject jsonObject) {
        // Each multi-key read tries the snake_case server key first and then the camelCase key
        // that jsonExport writes. This lets a payload from either source load, e.g. "firstName" is
        // used when "first_name" is absent.
        this.id = optString(jsonObject, "id");
        this.firstName = readMultipleStringValue(jsonObject, "first_name", "firstName");
        this.lastName = readMultipleStringValue(jsonObject, "last_name", "lastName");
        this.address1 = readMultipleStringValue(jsonObject, "addr1", "address1");
        this.address2 = readMultipleStringValue(jsonObject, "addr2", "address2");
        this.address3 = readMultipleStringValue(jsonObject, "addr3", "address3");
        this.via = optString(jsonObject, "via");
        this.numeroCivico = optString(jsonObject, "numero_civico");
        this.city = optString(jsonObject, "city");
        this.county = optString(jsonObject, "county");
        this.country = optString(jsonObject, "country");
        this.state = optString(jsonObject, "state");
        this.zipCode = readMultipleStringValue(jsonObject, "zip", "zipCode");
        this.phone = optString(jsonObject, "phone");
        // optString turns a numeric 1 into "1", so both 1 and "1" set the flag, while true or
        // "true" do not.
        this.isDefault = "1".equals(jsonObject.optString("is_default"));
        // optInt also parses numeric strings; any positive value means true, and a missing key
        // gives 0 and therefore false.
        lastUsed = jsonObject.optInt("last_used") > 0 ? true : false;
        this.hidden = optString(jsonObject, "hidden");

        //region inmate
        this.inmate = optString(jsonObject, "inmate");
        this.isPrisonAddress = "1".equals(jsonObject.optString("is_prison"));
        //endregion

        // build address1 from via and numero civico when both exist
        if (Localize.isIT() || Localize.isBE()|| Localize.isNL()) {
            // The rebuild happens only for the IT, BE and NL locales and only when both parts are
            // non-empty, so any loaded address1 is then overwritten.
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                address1 = via + " " + numeroCivico;
            }
        }

        // A literal "null" string, in any case, is treated like a missing country and replaced by
        // the locale's country. Otherwise "gb" in any case becomes "UK", and every other code is
        // kept as sent.
        if (TextUtils.isEmpty(this.country) || "null".equalsIgnoreCase(this.country)) {
            this.country = Localize.getCountry();
        } else {
            if (this.country.equalsIgnoreCase("gb")) {
                this.country = "UK";
            }
        }
    }

    @Override
    public JSONObject jsonExport() {
        // Keys here are camelCase and differ from the snake_case keys of writeToPostData;
        // loadByJson accepts both.
        HashMap<String, String> map = new HashMap<>();

        map.put("id", id);
        map.put("firstName", firstName);
        map.put("lastName", lastName);
        map.put("inmate", inmate);
        map.put("is_prison", isPrisonAddress ? "1" : "0");
        map.put("finish_correctional_facility", String.valueOf(finish_correctional_facility));

        // use 'via' and 'numero_civico' as address1 when both exist
        if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
            map.put("address1", via + " " + numeroCivico);
        } else {
            map.put("address1", address1);
        }

        map.put("via", via);
        map.put("numero_civico", numeroCivico);
        map.put("address2", address2);
        map.put("address3", address3);
        map.put("city", city);
        map.put("county", county);
        map.put("state", state);
        map.put("zipCode", zipCode);
        map.put("phone", phone);
        map.put("country", country);
        // Example: a value of 8 writes "8" plus the other-text value, 3 writes only "3", and 0 or
        // -1 writes neither key.
        if (referredFromId != 0 && referredFromId != -1) {
            map.put("referredFromId", "" + referredFromId);
            if (referredFromId == 8) {
                map.put("referredFromOtherText", referredOtherText);
            }
        }
        return new JSONObject(map);
    }

    //endregion

    //region private methods
    private String readMultipleStringValue(JSONObject jsonObject, String key, String fallbackKey) {
        // has() is true even when the key maps to JSON null, so such a key yields null and the
        // fallback key is never tried.
        if (jsonObject.has(key)) {
            return optString(jsonObject, key);
        } else {
            return optString(jsonObject, fallbackKey);
        }
    }

    private String optString(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for JSON null, so either case gives a Java
        // null instead of the empty string optString would return. Any other value, numbers
        // included, comes back as its text form.
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }
    //endregion

    @Override
    public void writeToPostData(HashMap<String, String> postData) {
        // A null map is ignored without any error.
        if (postData == null) {
            return;
        }

        //region product common param
        if (id != null) {
            postData.put("id", id);
        }
        if (firstName != null) {
            postData.put("first_name", firstName);
        }
        if (lastName != null) {
            postData.put("last_name", lastName);
        }

        if (inmate != null) {
            postData.put("inmate", inmate);
        }

        if (address1 != null) {
            postData.put("addr1", address1);
        }
        if (address2 != null) {
            postData.put("addr2", address2);
        }
        if (address3 != null) {
            postData.put("addr3", address3);
        }
        if (via != null) {
            postData.put("via", via);
        }
        if (city != null) {
            postData.put("city", city);
        }
        if (state != null) {
            postData.put("state", state);
        }
        if (zipCode != null) {
            // The zip code goes out under "zip", the same key loadByJson reads first.
            postData.put("zip", zipCode);
        }
        if (county != null) {
            postData.put("county", county);
        }
        if (country != null) {
            postData.put("country", country);
        }
        if (phone != null) {
            postData.put("phone", phone);
        }
        // A false flag adds nothing, so any "is_prison" value already in the map is kept.
        if (isPrisonAddress) {
            postData.put("is_prison", "1");
        }
        if (numeroCivico != null) {
            postData.put("numero_civico", numeroCivico);
        }
        // Unlike jsonExport, this posts 0 as "0"; only -1 is left out.
        if (referredFromId != -1) {
            postData.put("referredFromId", "" + referredFromId);
        }
        // Sent whenever non-null, whatever the value of referredFromId.
        if (referredOtherText != null) {
            postData.put("referredFromOtherText", referredOtherText);
        }

        // The default 0 is posted as "0"; a caller must set -1 to leave the key out.
        if (finish_correctional_facility != -1) {
            postData.put("finish_correctional_facility", String.valueOf(finish_correctional_facility));
        }
        //endregion
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null" in this output.
        return
                address1 + " " + address2 + " " + city + " " + state + " " + zipCode + " " + referredFromId;
    }

    /**
     * True only when address1, address2, address3 and city are all null or empty; zip, state and
     * county are not checked.
     */
    public boolean isEmptyUKAddress() {
        if (TextUtils.isEmpty(address1) && TextUtils.isEmpty(address2) && TextUtils.isEmpty(address3) && TextUtils.isEmpty(city)) {
            return true;
        }
        return false;
    }

    @Override
    public String toAddressString() {
        // The branch follows the app locale, not the country field. address1 and zipCode are
        // joined without null checks, so a null value appears as "null". Example for US: address1
        // "1 Main St", empty address2, city "Springfield", state "IL", zip "62701" give "1 Main
        // St\nSpringfield, IL 62701". In the SE branch, an empty address3 still leaves a blank
        // line between the street lines and "zip city".
        String addressString = null;

        if (Localize.isUS()) {
            //  address1 \n address2\n city, state zip
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                    + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", "
                    + (TextUtils.isEmpty(state) ? "" : state) + " " + zipCode;
        } else if (Localize.isIE()) {
            //  address1 \n address2\n city \n county \n zip
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                    + "\n" + (TextUtils.isEmpty(city) ? "" : city)
                    + (TextUtils.isEmpty(county) ? "" : "\n" + county) + "\n" + zipCode;
        } else if (Localize.isUK()) {
            // When county is set, address3 is left out and county gets its own line before the
            // zip.
            if (TextUtils.isEmpty(county)) {
                //  address1\n address2\n address3\n city \n zip
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                        + (TextUtils.isEmpty(address3) ? "" : "\n" + address3) + "\n"
                        + ((TextUtils.isEmpty(city)) ? "" : city) + "\n"
                        + zipCode;
            } else {
                //  address1 \n address2\n city \n county \n zip
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                        + "\n" + (TextUtils.isEmpty(city) ? "" : city)
                        + (TextUtils.isEmpty(county) ? "" : "\n" + county) + "\n" + zipCode;
            }
        } else if (Localize.isIT()|| Localize.isBE()|| Localize.isNL()) {
            // For IT, BE and NL, "via numeroCivico" replaces address1 only when both are
            // non-empty; the last line always has the form "zip city state", separated by spaces.
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                //  via number \n address2\n zip city state
                addressString = via + " " + numeroCivico
                        + (TextUtils.isEmpty(address2) ? "" : "\n" + address2) + "\n"
                        + zipCode + " "
                        + (TextUtils.isEmpty(city) ? "" : city) + " "
                        + (TextUtils.isEmpty(state) ? "" : state);
            } else {
                //  address1 \n address2\n zip city state
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                        + "\n" + zipCode + " "
                        + (TextUtils.isEmpty(city) ? "" : city) + " "
                        + (TextUtils.isEmpty(state) ? "" : state);
            }
        } else if (Localize.isSE()) {
            //  address1 \n address2 \n \n address3 \n zip city
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                    + "\n" + (TextUtils.isEmpty(address3) ? "" : "\n" + address3) + "\n"
                    + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city);
        } else {
            //  address1 \n address2\n zip city state
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : "\n" + address2)
                    + "\n" + zipCode + " "
                    + (TextUtils.isEmpty(city) ? "" : city)
                    + (TextUtils.isEmpty(state) ? "" : " " + state);
        }

        return addressString;
    }

    public String toOneLineAddressString() {
        // Mirrors toAddressString with the same locale choice, joining the parts with commas
        // instead of newlines. Example for US: "1 Main St", city "Springfield", state "IL", zip
        // "62701" give "1 Main St, Springfield, IL 62701".
        String addressString = null;

        if (Localize.isUS()) {
            //  address1, address2, city, state zip
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2)
                    + (TextUtils.isEmpty(city) ? "" : ", " + city) + ","
                    + (TextUtils.isEmpty(state) ? "" : " " + state) + " " + zipCode;
        } else if (Localize.isIE()) {
            //  address1, address2, city county zip
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2)
                    + (TextUtils.isEmpty(city) ? "" : ", " + city)
                    + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
        } else if (Localize.isUK()) {
            // Without a county, address3 is included; with a county, address3 is dropped and the
            // county follows the city.
            if (TextUtils.isEmpty(county)) {
                //  address1, address2, address3, city zip
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2)
                        + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + ","
                        + ((TextUtils.isEmpty(city)) ? "" : " " + city) + " "
                        + zipCode;
            } else {
                //  address1, address2, city county zip
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ","
                        + (TextUtils.isEmpty(city) ? "" : " " + city)
                        + (TextUtils.isEmpty(county) ? "" : " " + county) + " " + zipCode;
            }
        } else if (Localize.isIT()|| Localize.isBE()|| Localize.isNL()) {
            // The same via and numeroCivico rule as in toAddressString applies. The default branch
            // below differs from this one by also listing address3.
            if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)) {
                //  via number, address2, zip city state
                addressString = via + " " + numeroCivico
                        + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", "
                        + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city)
                        + (TextUtils.isEmpty(state) ? "" : " " + state);
            } else {
                //  address1, address2, zip city state
                addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2) + ", "
                        + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city)
                        + (TextUtils.isEmpty(state) ? "" : " " + state);
            }
        } else {
            //  address1, address2, zip city state
            addressString = address1 + (TextUtils.isEmpty(address2) ? "" : ", " + address2)
                    + (TextUtils.isEmpty(address3) ? "" : ", " + address3) + ", "
                    + zipCode + " " + (TextUtils.isEmpty(city) ? "" : " " + city)
                    + (TextUtils.isEmpty(state) ? "" : " " + state);
        }

        return addressString;
    }

    @Override
    public boolean isValid() {
        // Requires first name, last name, city and zip code. address1 may be empty only when both
        // via and numeroCivico are set. Country, state and phone are never checked.
        if (TextUtils.isEmpty(firstName)) {
            return false;
        }

        if (TextUtils.isEmpty(lastName)) {
            return false;
        }

        if (TextUtils.isEmpty(address1)) {
            // 只出现 via 和 numero_civico 的场景，需要进行跳过
            if (TextUtils.isEmpty(via) || TextUtils.isEmpty(numeroCivico)) {
                return false;
            }
        }

        if (TextUtils.isEmpty(city)) {
            return false;
        }

        return !TextUtils.isEmpty(zipCode);
    }

    /**
     * The getters and setters below override the base type's accessors and read or assign the
     * fields directly, with no trimming or validation.
     */
    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public int getReferredFromId() {
        return referredFromId;
    }

    //region override setter

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    @Override
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void setCounty(String county) {
        this.county = county;
    }

    @Override
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setReferredFromId(int referredFromId) {
        this.referredFromId = referredFromId;
    }

    @Override
    public ShippingAddress clone() {
        ShippingAddress shippingAddress;
        try {
            // The copy is shallow: each field is copied as is, so both objects share the same
            // String instances.
            shippingAddress = (ShippingAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning fails, the result is a blank address with no fields copied, not a copy.
            shippingAddress = new ShippingAddress();
        }
        return shippingAddress;
    }
    //endregion

}
