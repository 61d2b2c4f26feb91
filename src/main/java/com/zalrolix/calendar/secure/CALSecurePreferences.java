/*
 * Gives the shared SecurePreferences store a four-argument constructor that always passes false as
 * the base class's fifth argument.
 */
package com.zalrolix.calendar.secure;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;

public class CALSecurePreferences extends SecurePreferences{
	
	public CALSecurePreferences(Context ctx, String fileName, String secureKey, boolean useCustomCommit){
		super(ctx, fileName, secureKey, useCustomCommit, false);
	}
}
