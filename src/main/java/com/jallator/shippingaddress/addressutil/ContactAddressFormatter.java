/*
 * Builds a ShippingAddress from a picked contact URI by reading the contact's row id and phone
 * flag, then running separate queries for phone numbers, structured name, postal addresses and
 * emails keyed by that id. Each query loop overwrites the same fields, so the last row returned
 * wins. Every cursor is held in a local so the finally block can close whichever ones are still
 * open, on a normal return or after an exception.
 */
package com.jallator.shippingaddress.addressutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;

public class ContactAddressFormatter {

	/**
	 * Returns null when the contact URI yields no row. On any exception partway through, it
	 * returns the object with only the fields filled before the failure. selectedCountry may be
	 * null, in which case the locale's country is used.
	 */
	public static ShippingAddress decode(Context context, Uri uri, CountryEntry selectedCountry) {
		ShippingAddress addressData = ShippingAddress.obtain();

		Cursor contactCursor = null;
		Cursor nameDetCur = null;
		Cursor addressDetCur = null;
		Cursor emailDetCur = null;
		Cursor phoneDetCur = null;
		try {
			ContentResolver cr = context.getContentResolver();
			contactCursor = cr.query(uri, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER }, null, null, null);
			if (contactCursor.moveToNext()) {
				String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone rows are queried only when the contact flags at least one number. When
				// there are several, each row overwrites phone and the last one is kept.
				if (contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					phoneDetCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
					while (phoneDetCur.moveToNext()) {
						addressData.phone = phoneDetCur.getString(phoneDetCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phoneDetCur.close();
				}
				String where = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + id;

				String[] whereParameters = new String[] {
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
				};

				// Rows are sorted by DATA2, and each overwrites the three name fields, so the last
				// row in that order supplies them.
				nameDetCur = cr.query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters, ContactsContract.Data.DATA2);
				while (nameDetCur.moveToNext()) {
					addressData.firstName = nameDetCur.getString(nameDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					addressData.lastName = nameDetCur.getString(nameDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					addressData.displayName = nameDetCur.getString(nameDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
				}
				nameDetCur.close();
				contactCursor.close();

				String addrWhere = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] addrWhereParams = new String[] {
						id,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
				};
				addressDetCur = cr.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhereParams, null);
				ArrayList<String> addressTmp = new ArrayList<>();
				while (addressDetCur.moveToNext()) {
					// Only the street goes into this string, with a trailing space: "1 Main St"
					// becomes "1 Main St ". A row with no street leaves it empty.
					String currentAddress = "";

					String addr = addressDetCur.getString(addressDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					if (addr != null) {
						currentAddress += addr;
						currentAddress += " ";
					}
					String cty = addressDetCur.getString(addressDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					if (cty != null) {
						addressData.city = cty;
					}

					String postalCode = addressDetCur.getString(addressDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

					String stte = addressDetCur.getString(addressDetCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					// Region is copied only under a US or IT locale; elsewhere state keeps its
					// obtained value.
					if (stte != null && (Localize.isUS() || Localize.isIT())) {
						addressData.state = stte;
					}

					// Country is assigned inside the postal loop, so it is set only when the
					// contact has at least one postal row.
					if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.toFormattedCountryId())) {
						addressData.country = selectedCountry.toFormattedCountryId();
					} else {
						addressData.country = Localize.getCountry();
					}

					// Rows without a street neither add an address nor set the zip code, even if
					// they carry one. For a selected country with id "lu", "1234" is stored as
					// "LU-1234".
					if(!currentAddress.isEmpty()) {
						addressTmp.add(currentAddress);
						if (postalCode != null && !postalCode.isEmpty()) {
							if (selectedCountry != null && TextUtils.equals(selectedCountry.id, "lu")) {
								addressData.zipCode = "LU-" + postalCode;
							} else {
								addressData.zipCode = postalCode;
							}
						}
					}
				}
				// Each later check overrides the earlier one. With three or more streets, address1
				// ends with the third; otherwise it gets the last one collected.
				if(addressTmp.size() > 0){
					addressData.address1 = addressTmp.get(0);
				}
				if(addressTmp.size() > 1){
					addressData.address1 = addressTmp.get(1);
				}
				if(addressTmp.size() > 2){
					addressData.address1 = addressTmp.get(2);
				}
				addressDetCur.close();

				emailDetCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id },	null);
				while (emailDetCur.moveToNext()) {
					addressData.email = emailDetCur.getString(emailDetCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				}
				emailDetCur.close();

				return addressData;
			}
			else {
				Log.d("ContactAddressFormatter", "Cursor contains no data");
				contactCursor.close();
				return null;
			}
		}
		catch (Exception e) {
			// Ignored: whatever was read so far is returned
		}
		finally {
			// A cursor is closed here only if it was opened and not yet closed. This covers an
			// exception thrown between a query and its explicit close.
			if(contactCursor != null && !contactCursor.isClosed()) {
				contactCursor.close();
			}
			if(phoneDetCur != null && !phoneDetCur.isClosed()) {
				phoneDetCur.close();
			}
			if(nameDetCur != null && !nameDetCur.isClosed()) {
				nameDetCur.close();
			}
			if(addressDetCur != null && !addressDetCur.isClosed()) {
				addressDetCur.close();
			}
			if(emailDetCur != null && !emailDetCur.isClosed()) {
				emailDetCur.close();
			}
		}

		// Both return statements inside the try leave earlier, so this line runs only after an
		// exception.
		return addressData;
	}
}
