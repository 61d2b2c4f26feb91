/*
 * Holds the file names of the app's two shared preference stores, plain and secure.
 */
package com.zalrolix.calendar.tools;

public class CALConstants {
	/*Shared Preferences*/
	public static final String PREFERENCE_FILE_NMAE = "cal_purlerain_perferences";
	public static final String SECURE_PREFERENCE_FILE_NMAE = "cal_secure_purlerain_perferences";
}
