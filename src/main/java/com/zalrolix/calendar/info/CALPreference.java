/*
 * Supplies the server method names used for API calls as fixed strings, the install id from
 * InstallIDHelper, and a retry count. urlMethodForNewUpload is the only method that builds a
 * string, turning the upload base URL plus a parameter map into a query string.
 */
package com.zalrolix.calendar.info;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;

public class CALPreference
{
	public static final int RETRY_TIME = 3;
	public static String sessionKey = "_sessionKey";
	public CALPreference()
	{
	}

	public static String getInstallID(){
		return InstallIDHelper.getInstalledId();
	}

	public static String urlGetCountryFromServer()
	{
		return "site.get_region";
	}

	public static String userAgent()
	{
		return "user-agent=JallaTor";
	}

	public static String urlServerUpload() {
		return "prints.upload.remote";
	}

	public static String urlLocalUpload() {
		return "prints.upload.local";
	}

	public static String urlOrderPreview() {
		return "customer.get_order_preview";
	}

	public static String urlOrder()
	{

		return "customer.get_order";

	}

	public static String urlTrackStatus()
	{

		return "books.track_status";

	}

	public static String urlGetSpiInstruction()
	{

		return "spi.get_instruction";

	}

	public static String urlForgetPasword()
	{

		return "account.forgot_password";

	}

	public static String urlBookFetchTemplate() {
		return "books.fetch_template";
	}

	public static String urlGetLayoutTemplate() {
		return "books.get_templates";
	}

	public static String urlGetPrice() {
		return "prints.get_price";
	}

	public static String urlSelectBookGetPrice() {
		return "prints.select_book";
	}

	public static String urlCollectCartId(){
		return "customer.track_cart_abandon";
	}

	public static String urlTrackingDeeplinkOpentime() {
		return "customer.tracking_deeplink_opentime";
	}

	public static String getCalendarHolidays(){
		return "books.get_holidays";
	}

	public static String urlCustomerTypeInviteAndEarn() {
		return "perks.customer_tapped_invite_button";
	}

	public static String urlUpdatePBPCUChoice() {
		return "customer.update_pb_pcu_choice";
	}

	public static String urlSelfServiceStartEdit() {
		return "selfservice.start_edit_book";
	}

	public static String urlMarketCollect() {
        return "site.track_events";
    }

	public static String promoOverlayDisplayedUrl(){
		return "site.promo_overlay_displayed";
	}


	public static String urlMethodForNewUpload(HashMap<String, String> params) {
		StringBuffer sb = new StringBuffer(AppInfo.urlUpload());
		// HashMap iteration order is not defined, so parameter order in the URL can vary between
		// calls; values are appended exactly as given, without encoding.
		for (String key : params.keySet()) {
			// The first parameter gets "?" only when the base has no "?" yet, and every later one
			// gets "&"; for base U and {a=1, b=2} the result is "U?a=1&b=2".
			if (sb.indexOf("?") < 0 ) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(params.get(key));
		}
		Log.s("", sb.toString());
		return sb.toString();
	}
}
