/*
 * Holds one correctional-facility record, parsed from JSON with Gson, in a static field that
 * getCorrectionalFacilityData reads until reset clears it.
 */
package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

import org.json.JSONObject;

public class InmateData {
	private static CorrectionalFacility correctionalFacilityData;

	public static void setCorrectionalFacilityData(JSONObject correctionalFacilityObj){

		// A null object leaves any earlier record in place rather than clearing it.
		if(correctionalFacilityObj == null){
			return;
		}
		correctionalFacilityData = GSONUtil.getGsonInstance().fromJson(correctionalFacilityObj.toString(), CorrectionalFacility.class);
	}

	public static CorrectionalFacility getCorrectionalFacilityData() {
		return correctionalFacilityData;
	}

	public static void reset(){
		correctionalFacilityData = null;
	}
}
