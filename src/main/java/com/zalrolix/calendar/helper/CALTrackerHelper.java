/*
 * Holds analytics constants, a key-cleaning routine and a launch-kind enum, next to static entry
 * points for events, exceptions, screen views and user properties. The code that transforms data
 * is calculaLegalKeyForFirebase, which turns free text into a letter-led key of bounded length,
 * and DimensionValue, whose labels come from an index into a name array.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CALTrackerHelper {
	private static final String TAG = "TrackerHelper";
	// Firebase
	private static final String FIREBASE_ANALYTICS_PARAM_KEY_ACTION = "Action";
	private static final String FIREBASE_ANALYTICS_PARAM_KEY_CATEGORY = "Category";
	private static final String FIREBASE_ANALYTICS_PARAM_KEY_LABEL = "Label";
	public static final String FIREBASE_ANALYTICS_USER_PROPERTY_USER_TYPE = "custom_user_type";
	public static final String FIREBASE_ANALYTICS_USER_PROPERTY_COUNTRY = "custom_country";
	public static final String FIREBASE_ANALYTICS_USER_PROPERTY_LANGUAGE = "custom_language";
	private static final String FIREBASE_ANALYTICS_EVENT_KEY_EXCEPTION = "Exception";
	private static final String FIREBASE_ANALYTICS_PARAM_KEY_EXCEPTION_DESCRIPTION = "Exception_Description";
	private static final String FIREBASE_ANALYTICS_PARAM_KEY_IS_FATAL = "Is_Fatal";
	private static final String FIREBASE_ANALYTICS_EVENT_KEY_DIMENSION = "Dimension";


	private static List<Integer> logList = new ArrayList<Integer>();


	public static void sendEvent(Context context, String category, String action, String label, Long value) {

	}

	public static void sendEvent(Context context, String category, String action, String label, Long value, boolean isFatal) {
	}


	public static void setFireBaseCountryProperty(String name, String data) {

	}

	public static void sendException(Exception e) {

	}

	public static void sendExceptionToFirebase(String desc, boolean isFatal) {

	}

	public static void sendExceptionToCloud(Exception e) {
	}

	private static Bundle calculateLegalParamForFirebase(Bundle param) {
		if (param == null) {
			return param;
		}
		return param;
	}

	// Replaces non-word characters, strips leading non-letters and shortens overlong keys
	private static String calculaLegalKeyForFirebase(String param) {
		// Null and empty input both return "" without running the regular expressions.
		if (!TextUtils.isEmpty(param)) {
			// Worked example: "9 Photo-Book" becomes "9_Photo_Book" after the first replace, then
			// "Photo_Book" once the leading digit is stripped; input made only of digits or
			// symbols, such as "123", ends up as "".
			String legalKey = param.replaceAll("[\\W]+", "_").replaceFirst("^[^a-zA-Z]+", "");
			// Only keys longer than 40 are cut, and they are cut to their first 39 characters, so
			// a 41-character key returns 39 characters while one of exactly 40 is kept whole.
			return !TextUtils.isEmpty(legalKey) && legalKey.length() > 40 ? legalKey.substring(0, 39) : legalKey;
		}
		return "";
	}

	public static void sendView(FragmentActivity context, String view_name) {

	}

	public static void doGADimensionByAppLaunch(boolean isContentUpdated) {

	}

	public static void sendTaplyticsView(Context context, String view_name) {

	}


	/**
	 * Each constant stores the index that toString uses to pick its label, so FirstLaunch prints
	 * "1st Launch" rather than its constant name.
	 */
	public enum DimensionValue {
		FirstLaunch(0),
		New(1),
		Returning(2);

		DimensionValue (int value) {
			this.value = value;
		}
		@Override
		public String toString() {
			// The value must stay within 0..2 to index names; adding a constant needs a matching
			// label appended to names.
			return names[value];
		}
		public int value() {
			return value;
		}

		private int value = 0;
		private String[] names = { "1st Launch", "New", "Returning" };
	}

}
