/*
 * Holds one shipping address in public mutable fields and turns it into display text, a validity
 * check and a copy. toAddressString picks a layout from whether county is filled and from the
 * country checks on LocationManager, while isValid asks MDAddressFormatHelper which fields the
 * current format requires. Identity rests on id alone: equals and hashCode both read only that
 * field, so two objects with the same id match even when every other field differs. The string
 * constants name keys in three groups, and the plain and POST groups share most of their values.
 */
package com.zalrolix.common;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.zalrolix.fplib.FPLib;

import java.io.Serializable;

public class MDShippingAddress implements Cloneable, Serializable {

	public final static String Address_ID = "id";
	public final static String Address_FirstName = "first_name";
	public final static String Address_LastName = "last_name";
	public final static String Address_Address1 = "addr1";
	public final static String Address_Via = "via";
	public final static String Address_NumeroCivico = "numero_civico";
	public final static String Address_Address2 = "addr2";
	public final static String Address_Address3 = "addr3";
	public final static String Address_City = "city";
	public final static String Address_County = "county";
	public final static String Address_State = "state";
	public final static String Address_Zip = "zip";
	public final static String Address_Country = "country";
	public final static String Address_Phone = "phone";
	public final static String Address_ReferId = "referredFromId";
	public final static String Address_ReferredFromOther_text = "referredFromOtherText";
	public final static String Address_IsPrison = "is_prison";
	public final static String Address_Post_finish_correctional_facility = "finish_correctional_facility";
	public final static String Address_IsDefault = "is_default";
	public final static String Address_LastUsed = "last_used";

	/**
	 * The POST group repeats most of the plain key values above and adds inmate, while the Log
	 * group below uses camel-case spellings.
	 */
	public final static String Address_POST_FirstName = "first_name";
	public final static String Address_POST_LastName = "last_name";
	public final static String Address_POST_Address1 = "addr1";
	public final static String Address_POST_Via = "via";
	public final static String Address_POST_NumeroCivico = "numero_civico";
	public final static String Address_POST_Address2 = "addr2";
	public final static String Address_POST_Address3 = "addr3";
	public final static String Address_POST_City = "city";
	public final static String Address_POST_County = "county";
	public final static String Address_POST_State = "state";
	public final static String Address_POST_Zip = "zip";
	public final static String Address_POST_Counrty = "country";
	public final static String Address_POST_ID = "id";
	public final static String Address_POST_ReferId = "referredFromId";
	public final static String Address_POST_INMATE = "inmate";
	public final static String Address_POST_Phone = "phone";

	public final static String Address_Log_FirstName = "firstName";
	public final static String Address_Log_LastName = "lastName";
	public final static String Address_Log_Address1 = "address1";
	public final static String Address_Log_Address2 = "address2";
	public final static String Address_Log_Address3 = "address3";
	public final static String Address_Log_City = "city";
	public final static String Address_Log_State = "state";
	public final static String Address_Log_ZipCode = "zipCode";

	public String id = null;
	public String firstName = null;
	public String lastName = null;
	public String address1 = null;
	public String via = null;
	public String numeroCivico = null;
	public String address2 = null;
	public String city = null;
	public String county = null;
	public String state = null;
	public String zipCode = null;
	public String phone = null;
	public String referredOtherText = null;
	public String country = null;
	public String address3 = null;
	public String inmate = null;
	/**
	 * Both ints start at -1 until assigned, and lastUsed starts at 0.
	 */
	public int finish_correctional_facility = -1;
	public int referredFromId = -1;
	public boolean isDefault = false;
	public boolean need_inmate_number = false;
	public boolean isNewAddress = false;
	public int lastUsed = 0;

	/**
	 * Resets only the String fields other than inmate to null; the int and boolean fields keep
	 * their values, so flags such as isDefault and referredFromId survive this call.
	 */
	public void dealloc() {
		id = null;
		firstName = null;
		lastName = null;
		address1 = null;
		via = null;
		numeroCivico = null;
		address2 = null;
		address3 = null;
		city = null;
		county = null;
		state = null;
		zipCode = null;
		phone = null;
		referredOtherText = null;
		country = null;
	}

	/**
	 * The outer test on county chooses between two sets of layouts, and inside each set the first
	 * LocationManager check that returns true wins. An empty address2 adds no line, but an empty
	 * city or state only becomes an empty piece and the separators around it stay.
	 */
	public String toAddressString() {
		String retAddressString = "";
		if (!TextUtils.isEmpty(this.county)) {
			if (LocationManager.isFR() || LocationManager.isBE()) {
				// With county set, FR/BE and PL give the same text: address1, an optional address2
				// line, then zip, city, county and an optional trailing state.
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode + " "
						+ ((TextUtils.isEmpty(city)) ? "" : city) + ", "
						+ ((!TextUtils.isEmpty(this.county)) ? this.county : "") + "";
				if (!TextUtils.isEmpty(state)) {
					retAddressString += ", " + state;
				}
			} else if (LocationManager.isPL()) {
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode + " "
						+ ((TextUtils.isEmpty(city)) ? "" : city) + ", "
						+ ((!TextUtils.isEmpty(this.county)) ? this.county : "") + "";
				if (!TextUtils.isEmpty(state)) {
					retAddressString += ", " + state;
				}
			} else if (LocationManager.isIT()) {
				// The Italian layout uses via plus numeroCivico in place of address1 only when
				// both are filled, and otherwise falls back to address1; county is not printed
				// here even though it is non-empty.
				if (!TextUtils.isEmpty(via) && !TextUtils.isEmpty(this.numeroCivico)) {
					retAddressString = (via) + ", " + this.numeroCivico
							+ ((this.address2 != null && !this.address2.isEmpty()) ? ("\n" + this.address2) : "")
							+ "\n" + zipCode + " " + ((TextUtils.isEmpty(city)) ? "" : city) + " "
							+ ((!TextUtils.isEmpty(state)) ? state : "") + "";
				} else {
					retAddressString = address1
							+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode
							+ " " + ((TextUtils.isEmpty(city)) ? "" : city) + " "
							+ ((!TextUtils.isEmpty(state)) ? state : "") + "";
				}
			} else if (LocationManager.isUK()) {
				// UK joins address3 to the address2 line after a comma, puts the zip last and
				// leaves county out.
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "")
						+ ((address3 != null && !address3.isEmpty()) ? (", " + address3) : "") + "\n"
						+ ((TextUtils.isEmpty(city)) ? "" : city) + ", "
						+ ((!TextUtils.isEmpty(state)) ? state : "") + " " + zipCode;
			} else {
				// Example: address1 1 Main St, no address2, city Springfield, county Sangamon,
				// state IL, zip 62701 gives 1 Main St, a newline, then Springfield, Sangamon, IL
				// 62701.
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n"
						+ ((TextUtils.isEmpty(city)) ? "" : city) + ", "
						+ ((TextUtils.isEmpty(county)) ? "" : county) + ", "
						+ ((!TextUtils.isEmpty(state)) ? state : "") + " " + zipCode;
			}
		} else {
			// Without county the checks run in the order FR/BE, IT, PL; IT and PL give identical
			// text here, and via and numeroCivico are ignored.
			if (LocationManager.isFR() || LocationManager.isBE()) {
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode + " "
						+ ((!TextUtils.isEmpty(city)) ? city : "") + "";
				if (!TextUtils.isEmpty(state)) {
					retAddressString += ", " + state;
				}
			} else if (LocationManager.isIT()) {
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode + " "
						+ ((TextUtils.isEmpty(city)) ? "" : city) + " "
						+ ((!TextUtils.isEmpty(state)) ? state : "") + "";
			} else if (LocationManager.isPL()) {
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n" + zipCode + " "
						+ ((TextUtils.isEmpty(city)) ? "" : city) + " "
						+ ((!TextUtils.isEmpty(state)) ? state : "") + "";
			} else {
				// The same example without county gives 1 Main St, a newline, then Springfield, IL
				// 62701.
				retAddressString = address1
						+ ((address2 != null && !address2.isEmpty()) ? ("\n" + address2) : "") + "\n"
						+ ((TextUtils.isEmpty(city)) ? "" : city) + ", "
						+ ((!TextUtils.isEmpty(state)) ? state : "") + " " + zipCode;
			}
		}

		return retAddressString;
	}

	/**
	 * String concatenation prints null fields as the text null, and referredFromId shows as its
	 * int value, -1 when unset.
	 */
	public String toString() {
		return this.address1 + " " + this.address2 + " " + this.city + " " + this.state + " " + this.zipCode + " "
				+ this.referredFromId;
	}

	/**
	 * Equality uses id alone. An address with no id equals only itself; an argument
	 * with a null id returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MDShippingAddress)) {
			return false;
		}

		MDShippingAddress another = (MDShippingAddress) obj;

		return this.id != null && this.id.equals(another.id);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal non-null ids give equal hashes; because id is a public
		// field, changing it after the object sits in a hash-based collection changes its hash.
		return this.id == null ? 0 : this.id.hashCode();
	}

	@Override
	public MDShippingAddress clone() {
		MDShippingAddress dest = null;
		try {
			// Object.clone makes a shallow field-by-field copy, and since this class implements
			// Cloneable the catch is not reached, so dest is not null.
			dest = (MDShippingAddress) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * Checks that the names and every field required by the current address
	 * format are filled in.
	 *
	 * @return false, address invalid
	 */
	public boolean isValid() {

		// Both names are required whatever the address format says, and each check below returns
		// false at the first missing field.
		if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
			return false;
		}

		if (MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ADDRESS1)) {
			if (TextUtils.isEmpty(address1)) {
				return false;
			}
		}

		if (MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.CITY)) {
			if (TextUtils.isEmpty(city)) {
				return false;
			}
		}

		// State is skipped when the library config reports isSAApp, even if the format marks it
		// required.
		if (!FPLib.getInstance().getLibConfig().isSAApp()) {
			if (MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.STATE)) {
				if (TextUtils.isEmpty(state)) {
					return false;
				}
			}
		}

		if (MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ZIP)) {
			if (TextUtils.isEmpty(zipCode)) {
				return false;
			}
		}

		return true;
	}

}
