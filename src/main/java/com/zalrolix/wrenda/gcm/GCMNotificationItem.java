/*
 * Holds one push notification's fields and converts them to and from a JSON string. toJSONString
 * writes string fields only when they are non-empty and always writes the boolean flags, storing
 * bShowMessage under the key dlg. fromJsonString reads the same keys back, leaves absent fields at
 * their declared defaults, and returns null when the text is not valid JSON. isEqual compares
 * notifications by msg_id, ignoring case.
 */
package com.zalrolix.wrenda.gcm;

import android.text.TextUtils;

import com.zalrolix.wrenda.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationItem {
	
	public String msg_id;
	public String customer_id;
	public String message;
	public String task_id;
	/**
	 * Serialized under the key dlg and read back with a default of true, so a notification without
	 * that key still shows its message.
	 */
	public boolean bShowMessage =true;
	public boolean isLaunchedByNotification = false;
	public String type = "";
	public String order_id = "";
	public boolean holidycard =false;
	public String notificationPromo = "";
	public String push_uri = "";
	/**
	 * Starts as null, where the other string fields start empty. toJSONString omits it in both
	 * cases, because TextUtils.isEmpty is true for null and for an empty string.
	 */
	public String update_address_url = null;
	public String rich_image_url = "";
	public String ts = "";
	public String src = "";
	public String mc = "";
	public String title = "";
	public String expire_time = "";
	public String message_show_activity = "";
	public boolean bApplied = false;
	public boolean bFromLastPush = false;
	public boolean bFeedbackServerSucceed = false;
	
	public boolean isEqual(GCMNotificationItem notificationItem) {
		try {
			// A null argument, or an argument whose msg_id is null, raises NullPointerException
			// inside the try. The catch handles it and the method returns false.
			if (notificationItem.msg_id.equalsIgnoreCase(this.msg_id)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public boolean isEqual(String msg_id) {
		try {
			// If this item's msg_id is null, the call throws and the method returns false after
			// the catch. A null argument makes equalsIgnoreCase return false.
			if (this.msg_id.equalsIgnoreCase(msg_id)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	public String toJSONString() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(message))
				jsonObject.put("message", message);
			if (!TextUtils.isEmpty(msg_id))
				jsonObject.put("msg_id", msg_id);
			// task_id is written whenever it is non-null, including when it is an empty string,
			// unlike the other string fields.
			if (null != task_id)
				jsonObject.put("task_id", task_id);
			if (!TextUtils.isEmpty(customer_id))
				jsonObject.put("customer_id", customer_id);
			if (!TextUtils.isEmpty(expire_time))
				jsonObject.put("expire_time", expire_time);
			if (!TextUtils.isEmpty(type))
				jsonObject.put("type", type);
			if (!TextUtils.isEmpty(order_id))
				jsonObject.put("order_id", order_id);
			if (!TextUtils.isEmpty(notificationPromo))
				jsonObject.put("notificationPromo", notificationPromo);
			if (!TextUtils.isEmpty(push_uri))
				jsonObject.put("push_uri", push_uri);
			if (!TextUtils.isEmpty(update_address_url))
				jsonObject.put("update_address_url", update_address_url);
			if (!TextUtils.isEmpty(rich_image_url))
				jsonObject.put("rich_image_url", rich_image_url);
			if (!TextUtils.isEmpty(ts))
				jsonObject.put("ts",ts);
			if (!TextUtils.isEmpty(mc))
				jsonObject.put("mc",mc);
			if (!TextUtils.isEmpty(src))
				jsonObject.put("src",src);
			if (!TextUtils.isEmpty(message_show_activity))
				jsonObject.put("message_show_activity",message_show_activity);

			// The six flags are written unconditionally, so the output always carries them even
			// when every string field was skipped.
			jsonObject.put("isLaunchedByNotification", isLaunchedByNotification);
			jsonObject.put("holidycard", holidycard);
			jsonObject.put("bApplied", bApplied);
			jsonObject.put("dlg", bShowMessage);
			jsonObject.put("bFromLastPush", bFromLastPush);
			jsonObject.put("bFeedbackServerSucceed", bFeedbackServerSucceed);


		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a put fails, the JSON built up to that point is still returned.
		return jsonObject.toString();
	}

	public static GCMNotificationItem fromJsonString(String jsonString) {
		try {
			GCMNotificationItem notificationItem = new GCMNotificationItem();
			JSONObject jsonObject = new JSONObject(jsonString);

			// optString returns an empty string rather than null for a missing key, so these null
			// checks always pass. As a result, title, message, customer_id and expire_time become
			// empty when their keys are absent. title is read from msg_title, a key toJSONString
			// does not write.
			if (jsonObject.optString("msg_title") != null)
				notificationItem.title = jsonObject.optString("msg_title");
			if (jsonObject.optString("message") != null)
				notificationItem.message = jsonObject.optString("message");
			// Guarded by has, so msg_id stays null when the key is missing.
			if (jsonObject.has("msg_id"))
				notificationItem.msg_id = jsonObject.optString("msg_id");
			// A missing task_id becomes an empty string, which toJSONString will then write back
			// out.
			notificationItem.task_id = jsonObject.optString("task_id", "");

			if (jsonObject.optString("customer_id") != null)
				notificationItem.customer_id = jsonObject.optString("customer_id");
			if (jsonObject.optString("expire_time") != null)
				notificationItem.expire_time = jsonObject.optString("expire_time");

			// Each of these fields keeps its declared default when its key is absent.
			if (jsonObject.has("type"))
				notificationItem.type = jsonObject.getString("type");
			if (jsonObject.has("order_id"))
				notificationItem.order_id = jsonObject.getString("order_id");
			if (jsonObject.has("notificationPromo"))
				notificationItem.notificationPromo = jsonObject.getString("notificationPromo");
			if (jsonObject.has("push_uri"))
				notificationItem.push_uri = jsonObject.getString("push_uri");
			if (jsonObject.has("update_address_url"))
				notificationItem.update_address_url = jsonObject.getString("update_address_url");
			if (jsonObject.has("rich_image_url"))
				notificationItem.rich_image_url= jsonObject.getString("rich_image_url");
			if(jsonObject.has("ts"))
				notificationItem.ts = jsonObject.getString("ts");
			if(jsonObject.has("mc"))
				notificationItem.mc = jsonObject.getString("mc");
			if (jsonObject.has("src"))
				notificationItem.src = jsonObject.getString("src");
			if (jsonObject.has("message_show_activity"))
				notificationItem.message_show_activity = jsonObject.getString("message_show_activity");

			// The has checks mean a flag missing from the JSON keeps its field default without
			// going through Utils.optBoolean.
			if (jsonObject.has("isLaunchedByNotification"))
				notificationItem.isLaunchedByNotification = Utils.optBoolean(jsonObject, "isLaunchedByNotification", false);
			if (jsonObject.has("holidycard"))
				notificationItem.holidycard = Utils.optBoolean(jsonObject, "holidycard", false);
			if (jsonObject.has("bApplied"))
				notificationItem.bApplied = Utils.optBoolean(jsonObject, "bApplied", false);
			if (jsonObject.has("bFromLastPush"))
				notificationItem.bFromLastPush = Utils.optBoolean(jsonObject, "bFromLastPush", false);
			if (jsonObject.has("bFeedbackServerSucceed"))
				notificationItem.bFeedbackServerSucceed = Utils.optBoolean(jsonObject, "bFeedbackServerSucceed", false);


			notificationItem.bShowMessage = Utils.optBoolean(jsonObject, "dlg", true);

			return notificationItem;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON leads here, so callers get null and must check for it.
		return null;
	}


}
