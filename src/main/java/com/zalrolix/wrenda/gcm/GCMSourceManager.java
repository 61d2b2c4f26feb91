/*
 * Stores the campaign source of the latest push that set one as a JSON object, kept both in memory
 * and in persisted data, and returns it until one month after it was received. The constructor
 * restores the stored JSON. Both setters overwrite every field and save at once, and
 * removeGCMSourceInfo clears both copies.
 */
package com.zalrolix.wrenda.gcm;

import android.os.Bundle;

import com.zalrolix.wrenda.tools.PersistData;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMSourceManager {
	private static GCMSourceManager sInstance = null;
	private JSONObject mGCMSourceInfo = null;
	private final static String GCM_SOURCE_IN_PERSIST_DATA = "GCMSourceInPersistData";
	private final static String KEY_SOURCE_KEY = "SourceKey";
	private final static String KEY_SOURCE_VALUE = "SourceValue";
	private final static String KEY_RECEIVE_TIME = "ReceiveTime";
	private final static String KEY_EXPIRY_TIME = "ExpiryTime";
	private final static String KEY_CAMPAIGN_TYPE_NAME = "CampaignTypeName";
																			
	/**
	 * Synchronized, so only one instance is built even when the first calls happen at the same
	 * time.
	 */
	public static synchronized GCMSourceManager getInstance() {
		if (sInstance == null) {
			sInstance = new GCMSourceManager();
		}
		return sInstance;
	}

	private GCMSourceManager() {
		try {
			// Reads the same key that the setters write. A stored string that is not valid JSON
			// leaves the field null, which the other methods treat as having no source.
			String jsonStr = PersistData.instance().getString("GCMSourceInPersistData", null);
			if (jsonStr != null) {
				mGCMSourceInfo = new JSONObject(jsonStr);
			} else {
				mGCMSourceInfo = new JSONObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when nothing is stored or when the stored object has no campaign name.
	 */
	public String campaignName(){
		String campaignName = null;
		if(mGCMSourceInfo != null){
			try {
				campaignName = mGCMSourceInfo.getString(KEY_CAMPAIGN_TYPE_NAME);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return campaignName;
	}
	
	public void setGCMCampaignSource(Bundle bundle, String strCampaignTypeName) {
		if (mGCMSourceInfo == null) {
			mGCMSourceInfo = new JSONObject();
		}
		try {
			mGCMSourceInfo.put(KEY_CAMPAIGN_TYPE_NAME, strCampaignTypeName);
			// The value comes from the bundle's src entry. JSONObject.put with a null value
			// removes the key, so a missing entry leaves no stored value.
			String sourceValue = bundle.getString("src");
			mGCMSourceInfo.put(KEY_SOURCE_KEY, "src");
			mGCMSourceInfo.put(KEY_SOURCE_VALUE, sourceValue);

			Calendar calendar = Calendar.getInstance();
			Date currentDate = calendar.getTime();
			mGCMSourceInfo.put(KEY_RECEIVE_TIME, currentDate.getTime());

			// Calendar.add clamps the day of the month, so a source received on the 31st, followed
			// by a 30-day month, expires on the 30th.
			calendar.add(Calendar.MONTH, 1);
			Date expiryDate = calendar.getTime();
			mGCMSourceInfo.put(KEY_EXPIRY_TIME, expiryDate.getTime());

			PersistData.instance().putString(GCM_SOURCE_IN_PERSIST_DATA, mGCMSourceInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setGCMCampaignSourceByString(String sourceValue, String campaignTypeName) {
		if (mGCMSourceInfo == null) {
			mGCMSourceInfo = new JSONObject();
		}
		try {
			mGCMSourceInfo.put(KEY_CAMPAIGN_TYPE_NAME, campaignTypeName);
			mGCMSourceInfo.put(KEY_SOURCE_KEY, "src");
			mGCMSourceInfo.put(KEY_SOURCE_VALUE, sourceValue);

			Calendar calendar = Calendar.getInstance();
			Date currentDate = calendar.getTime();
			mGCMSourceInfo.put(KEY_RECEIVE_TIME, currentDate.getTime());

			calendar.add(Calendar.MONTH, 1);
			Date expiryDate = calendar.getTime();
			mGCMSourceInfo.put(KEY_EXPIRY_TIME, expiryDate.getTime());

			PersistData.instance().putString(GCM_SOURCE_IN_PERSIST_DATA, mGCMSourceInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null once the expiry time has passed and an empty object when the field is null.
	 * Otherwise it returns an object that maps src to the stored value and adds the receive time
	 * as Date text. A missing expiry time is logged, and the object is still returned.
	 */
	public JSONObject gcmCampaignSource(){
		if (mGCMSourceInfo == null) {
			return new JSONObject();
		}
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		try {
			long expiryTimeLong = mGCMSourceInfo.getLong(KEY_EXPIRY_TIME);
			Date expiryDate = new Date(expiryTimeLong);
			if(currentDate.after(expiryDate)){
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject returnJSON = new JSONObject();
		try {
			String keyName = mGCMSourceInfo.getString(KEY_SOURCE_KEY);
			String keyValue = mGCMSourceInfo.getString(KEY_SOURCE_VALUE);
			returnJSON.put(keyName, keyValue);
			
			Date receiveDate = new Date(mGCMSourceInfo.getLong(KEY_RECEIVE_TIME));
			returnJSON.put(KEY_RECEIVE_TIME, receiveDate.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return returnJSON;
	}
	
	public void removeGCMSourceInfo(){
		mGCMSourceInfo = new JSONObject();
		PersistData.instance().remove(GCM_SOURCE_IN_PERSIST_DATA);
	}
}
