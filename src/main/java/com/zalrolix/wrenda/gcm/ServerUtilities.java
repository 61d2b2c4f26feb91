/*
 * Registers or clears this device's push token with the server through the API, off the main
 * thread, and records the token the server accepted. asyncRegister and AsyncUnregister only
 * schedule register and unregister in the background. unregister sends an empty token, so a
 * successful unregister stores an empty id. The token type sent is AMAZON or GCM, depending on the
 * flag.
 */
package com.zalrolix.wrenda.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONObject;

public final class ServerUtilities {
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;

	public static void asyncRegister(final Context context, final String pushToken, final String invitationCode, boolean isAmazon) {
		PurpleRainApp.getLastInstance().postInBackground(() -> register(context, pushToken, invitationCode, isAmazon));
	}

	/**
	 * Holds the running unregister task and is cleared on the main thread when the task finishes.
	 */
	static AsyncTask<Void, Void, Void> mRegisterTask;

	public static void AsyncUnregister(final Context context, final String regId, boolean isAmazon) {
		mRegisterTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				unregister(context, regId, isAmazon);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}
		};
		mRegisterTask.execute(null, null, null);
	}

	/**
	 * Returns false only when starting the API call throws. A server failure arrives later in the
	 * callback and does not change the result.
	 */
	public static boolean register(final Context context, final String regId, final String invitationCode, boolean isAmazon) {
		Log.i("GCMDemo", "registering device (regId = " + regId + ")");
		try {
			registerPushToken(regId, invitationCode, isAmazon);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		return true;
	}

	public static void unregister(final Context context, final String regId, boolean isAmazon) {
		Log.i("GCMDemo", "unregistering device (regId = " + regId + ")");

		try {
			registerPushToken("", null, isAmazon, context);
		} catch (Exception e) {
			CommonUtilities.displayMessage(context, "Could not unregister device on Demo Server");
		}
	}

	private static void registerPushToken(final String pushToken, String invitationCode, boolean isAmazon) {
		registerPushToken(pushToken, invitationCode, isAmazon, null);
	}

	/**
	 * Only unregister passes a context, so the success and failure messages are shown only on that
	 * path. Any exception is rethrown as a RuntimeException so that register can return false.
	 */
	private static void registerPushToken(final String pushToken, String invitationCode, boolean isAmazon, final Context context) {
		Log.s("Action", "Register push token");

		String pushtokenType = isAmazon ? "AMAZON" : "GCM";
		try {
			boolean firstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
			PhotoBookAPI.getsInstance().registerPushToken(pushToken, pushtokenType, firstLaunch, invitationCode, new PhotoBookAPI.APICallBack() {

				@Override
				public void onSuccess(JSONObject responseObject) {
					setRegisterID(pushToken);
					if (context != null)
						CommonUtilities.displayMessage(context, "successfully removed device!");
				}

				@Override
				public void onFailed(JSONObject responseObject) {
					MyLog.error(responseObject.optString(HttpHelper.kResponseMessage));
					if (context != null)
						CommonUtilities.displayMessage(context, "Could not unregister device on Demo Server");
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null id removes the stored key, while an empty id is stored as an empty string.
	 */
	public static void setRegisterID(String registerID) {
		if (registerID == null)
			PersistData.instance().remove("register_push_id");
		else
			PersistData.instance().putString("register_push_id", registerID);
	}

	/**
	 * Returns an empty string when no id has been stored.
	 */
	public static String getRegisterID() {
		return PersistData.instance().getString("register_push_id", "");
	}
}
