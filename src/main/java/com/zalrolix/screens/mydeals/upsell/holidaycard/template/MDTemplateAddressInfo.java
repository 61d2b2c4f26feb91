/*
 * Holds one shipping address as nullable strings and converts it to and from a JSONObject under
 * matching key names, so the output of jsonExport can be fed back into loadByJson. Null marks a
 * field as absent: export omits its key, and load only overwrites fields whose key carries a
 * non-null value. The display getters for full name and the city line build their text from the
 * parts when the stored combined text is empty. The inherited address accessors map one to one
 * onto the fields below.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MDTemplateAddressInfo extends BaseShippingAddress{
    /**
     * Every field starts null, which jsonExport treats as absent and leaves out of its output.
     */
    protected String theCaption = null;;
    protected String id  = null;;
    protected String firstName  = null;
    protected String lastName  = null;
    protected String fullName = null;
    protected String address1  = null;
    protected String address2  = null;
    protected String city  = null;
    protected String county  = null;
    protected String state   = null;
    protected String zipCode  = null;
    protected String phone  = null;
    protected String country  = null;
    protected String address3  = null;
    /**
     * Written and read under the literal key MONOGRAM, upper case included.
     */
    protected String MONOGRAM = null;
    /**
     * When non-empty, getCityState and getCityStateZip return this text whole instead of building
     * one from city, state and zipCode.
     */
    protected String cityStateZip = null;

    @Override
    public JSONObject jsonExport() {
        // Builds a new object on each call. If put throws a JSONException, the exception is
        // printed and the method returns null rather than a partly filled object.
        try {
            JSONObject   json = new JSONObject();
            if (id != null)
                json.put("id", id);
            if (theCaption != null) {
                json.put("theCaption", theCaption);
            }
            if (firstName!= null) {
                json.put("firstName",firstName);
            }
            if (lastName != null) {
                json.put("lastName", lastName);
            }
            if (fullName != null) {
                json.put("fullName", fullName);
            }
            if (address1 != null) {
                json.put("address1", address1);
            }
            if (address2 != null) {
                json.put("address2", address2);
            }
            if (address3 != null) {
                json.put("address3", address3);
            }
            if (city != null) {
                json.put("city", city);
            }
            if (county != null) {
                json.put("county", county);
            }
            if (state != null) {
                json.put("state", state);
            }
            if (zipCode != null) {
                json.put("zipCode", zipCode);
            }
            if (phone != null) {
                json.put("phone", phone);
            }
            if (country != null) {
                json.put("country", country);
            }
            if (MONOGRAM != null) {
                json.put("MONOGRAM", MONOGRAM);
            }
            if (cityStateZip != null) {
                json.put("cityStateZip", cityStateZip);
            }
            return  json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void loadByJson(JSONObject json) {
        try {
            // isNull is true both for a missing key and for a JSON null, and either case leaves
            // the current field value as it was. Loading into a reused instance therefore keeps
            // older values for any keys the new object lacks.
            if ( !json.isNull("id")) {
                id = json.getString("id");
            }
            if ( !json.isNull("theCaption")) {
                theCaption = json.getString("theCaption");
            }
            if ( !json.isNull("firstName")) {
                firstName = json.getString("firstName");
            }
            if ( !json.isNull("lastName")) {
                lastName = json.getString("lastName");
            }
            if ( !json.isNull("fullName")) {
                fullName = json.getString("fullName");
            }
            if ( !json.isNull("address1")) {
                address1 = json.getString("address1");
            }
            if ( !json.isNull("address2")) {
                address2 = json.getString("address2");
            }
            if ( !json.isNull("address3")) {
                address3 = json.getString("address3");
            }
            if ( !json.isNull("city")) {
                city = json.getString("city");
            }
            if ( !json.isNull("county")){
                county = json.getString("county");
            }
            if ( !json.isNull("state")){
                state = json.getString("state");
            }
            if ( !json.isNull("zipCode")){
                zipCode = json.getString("zipCode");
            }
            if ( !json.isNull("phone")){
                phone = json.getString("phone");
            }
            if ( !json.isNull("country")){
                country = json.getString("country");
            }
            if ( !json.isNull("MONOGRAM")) {
                MONOGRAM = json.getString("MONOGRAM");
            }
            if ( !json.isNull("cityStateZip")) {
                cityStateZip = json.getString("cityStateZip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
    public void setFirstName(String fName) {
        firstName = fName;
    }

    @Override
    public void setLastName(String lName) {
        lastName = lName;
    }

    @Override
    public void setAddress1(String add1) {
        address1 = add1;
    }

    @Override
    public void setAddress2(String add2) {
        address2 = add2;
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
    public void setZipCode(String zip) {
        zipCode = zip;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setPhone(String p) {
        phone = p;
    }

    public void setMONOGRAM(String MONOGRAM) {
        this.MONOGRAM = MONOGRAM;
    }
    public void setTheCaption(String theCaption) {
        this.theCaption = theCaption;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public void setCityStateZip(String cityStateZip) {
        this.cityStateZip = cityStateZip;
    }
    public String getMONOGRAM() {
        return MONOGRAM;
    }

    public String getTheCaption() {
        return theCaption;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        // TextUtils.isEmpty treats null and empty text alike. A missing name part becomes empty
        // text on its side of the single space: first name Ann with no last name gives "Ann ", and
        // both parts null give " ".
        if (TextUtils.isEmpty(fullName)) {
            return (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        } else {
            return  fullName;
        }

    }

    public String getCityState() {
        if (TextUtils.isEmpty(cityStateZip)) {
            // Only city gets the empty check and its comma; state is appended as it is. City
            // Austin with state TX gives "Austin, TX", and an empty city gives just "TX". A
            // non-empty cityStateZip is returned unchanged, zip included.
            return (TextUtils.isEmpty(city) ? "" : city + ", " ) + state ;
        } else {
            return  cityStateZip;
        }
    }

    public String getCityStateZip() {
        if (TextUtils.isEmpty(cityStateZip)) {
            // City and state each add a trailing comma and space only when non-empty. Austin, TX
            // and 78701 join to "Austin, TX, 78701", and with an empty state the result is
            // "Austin, 78701".
            return (TextUtils.isEmpty(city) ? "" : city + ", " ) +
                    (TextUtils.isEmpty(state) ? "" : state + ", " ) + zipCode;
        } else {
            return  cityStateZip;
        }
    }
    @Override
    public int getReferredFromId() {
        return 0;
    }

    @Override
    public void setReferredFromId(int refFromId) {

    }

    @Override
    public void writeToPostData(HashMap<String, String> post) {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public String toAddressString() {
        return null;
    }
}
