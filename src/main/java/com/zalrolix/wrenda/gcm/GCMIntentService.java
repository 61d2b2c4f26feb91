/*
 * Receives Firebase push messages and turns them into status-bar notifications, then handles the
 * payload again when the user opens it. onMessageReceived passes the data map to
 * generateNotification, which reads title, image and channel fields and posts one notification
 * under a fixed id; a tap opens the start activity, or DeepLinkWatchDogActivity when the payload
 * carries ex_uri. The static processLastPushinPO turns a JSON payload into a GCMNotificationItem,
 * records its id and dialog state in PersistData, registers the item, and for most payload kinds
 * hands an intent to processNotification, which shows a dialog or starts navigation. The two
 * halves share state through PersistData: processLastPushinPO writes the message id and resets the
 * dialog-shown flag before processNotification reads them, and updateGCMNotificationItem marks
 * items handled and sets GCMNotificationManager.bStartFromNotification.
 */
package com.zalrolix.wrenda.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.DeepLinkWatchDogActivity;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.NotificationPromoManager;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.home.NotificationAlert;
import com.zalrolix.wrenda.workflow.pages.shippingaddress.WDShippingAddressEditingOnWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GCMIntentService extends FirebaseMessagingService
{
	/**
	 * Payload key and URI query parameter for an external link; its presence switches the tap
	 * target to DeepLinkWatchDogActivity and makes processLastPushinPO stop after marking the
	 * item.
	 */
	public final static String EX_URI = "ex_uri";
	public final static String PUSH_URI = "push_uri";
	public final static String UPDATE_ADDRESS = "update_address";
	public final static String UPDATE_ADDRESS_URL = "update_address_url";
	public final static String EMAIL_CHANGE = "email_change";

	public final static String ORDER_ID = "orderId";
	public final static String SHIP_CONFIRMATION = "ShipConfirmation";

	private final static String TAG = "GCMIntentService";

	/**
	 * Used both as the PersistData key for the stored message text and as the intent extra
	 * carrying that text to processNotification and NotificationAlert.
	 */
	public final static String NOTIFICATION_INFO = "notification_info";
	public final static String NOTIFICATION_ALERT_TITLE = "NOTIFICATION_ALERT_TITLE";
	public final static String MSGID_FROM_NOTIFICATION = "msgid_from_notification";
	/**
	 * Every notification is posted with this one id, so a newer push replaces the one still in the
	 * status bar instead of stacking.
	 */
	public final static int NOTIFICATION_ID = 999;
	/**
	 * Payload field read only for campaign-type messages and handed to GCMSourceManager.
	 */
	public final static String SOURCE_KEYIN_GCM_CONTENT = "src";

	/**
	 * Keys of the push payload and of the stored notification state.
	 */
	private static final String KEY_JUMP = "jump", KEY_DLG = "dlg", KEY_TS = "ts", KEY_ORDER_ID = "order_id",
			KEY_IMG_URL = "img_url", KEY_NOTIFICATION_TYPE = "notification_type", KEY_NOTIFICATION_MSGID = "notification_msgid",
			KEY_ERROR = "error", KEY_RESULT = "result", KEY_NOTIFICATION_TS = "notification_ts", KEY_MC = "mc", KEY_TITLE = "title",
			KEY_CUSTOMER_ID = "customer_id", KEY_EXPIRE_TIME = "expire_time",
			KEY_FORWARD_PAGE = "ForwardPage", KEY_SELECT_PAGE = "SelectPage",
			KEY_MSG_TITLE = "msg_title",
			KEY_MSG_ID = "msg_id",
			KEY_PRE_MADE_CREATED = "is_premade_created",
			KEY_CHANNEL_NAME = "channel_name", KEY_CHANNEL_TYPE = "channel_type", KEY_CHANNEL_DES = "channel_desc", KEY_CHANNEL_LEVEL = "channel_level",
			KEY_TYPE = "type", KEY_EXTRA_TYPE = "extra_type",
			KEY_HAS_SHOWN_NOTIFICATION_DIALOG = "hasShownNotificationDialog",
			KEY_CONTACT = "contact_us",
			KEY_ACCOUNT_SETTING = "account_settings",
			KEY_TASK_ID = "task_id",
			KEY_PROMO_CODE = "promo_code";

	/**
	 * Compared case-insensitively against the payload type, as is PRE_MADE_CREATED.
	 */
	private static final String CAMPAIGN = "campaign";
	private static final String PRE_MADE_CREATED = "premade_created";

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		// Only the data part of the message is used; a null map ends handling with no
		// notification.
		Map<String, String> data = message.getData();
		if (null == data)
		{
			return;
		}

		// The body text comes from the "message" field and may be null when the field is absent.
		String msgContent = data.get("message");
		generateNotification(GCMIntentService.this, data, msgContent);
	}

	@Override
	public void onDeletedMessages()
	{
		Log.i(TAG, "Received deleted messages notification");
		String message = "server deleted pending messages!";

		// Notifies user
		CommonUtilities.displayMessage(this, message);
		// Yes, we display it.
		generateNotification(this, null, message);
	}

	@Override
	public void onSendError(String msgId, Exception e)
	{
		Log.i(TAG, "Received error: " + e.getMessage());
		CommonUtilities.displayMessage(this, "error:" + e.getMessage());
	}

	@Override
	public void onNewToken(String token)
	{
		// An empty token triggers registration with an empty id through ServerUtilities; a real
		// token goes to PushNotificationHelper.
		if (TextUtils.isEmpty(token))
		{
			ServerUtilities.asyncRegister(GCMIntentService.this, "", null, false);
		}
		else
		{
			PushNotificationHelper.startRegistryFCM(this, token);
		}
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, final Map<String, String> data, final String message)
	{
		// Empty img_url selects the plain text notification path below; empty channelType selects
		// the shared push channel.
		String title = null, bigTitle = null, img_url = "", msgId = null, taskId = "", uri = "", channelName = "", channelType = "";
		Log.i(TAG, "generateNotification: " + message);
		try
		{
			if (data != null)
			{
				// Message and task ids end up in the tap intent, and msg_id also becomes the extra
				// under MSGID_FROM_NOTIFICATION.
				if (data.containsKey(KEY_MSG_ID))
				{
					msgId = data.get(KEY_MSG_ID);
				}

				if (data.containsKey(KEY_TASK_ID))
				{
					taskId = data.get(KEY_TASK_ID);
				}
				if (data.containsKey(KEY_MC))
				{
					// mc is a JSON string nested inside the flat data map; its title is kept twice
					// so bigTitle survives a later msg_title override.
					JSONObject mcObj = new JSONObject(data.get(KEY_MC));
					img_url = mcObj.optString(KEY_IMG_URL);
					// Malformed mc JSON throws and jumps to the catch, so channel fields and
					// msg_title are not read and the notification uses defaults.
					title = mcObj.optString(KEY_TITLE);
					bigTitle = title;
				}
				// Normalising to "" lets the content-title check below treat a missing and an
				// empty title alike.
				if (TextUtils.isEmpty(title))
				{
					title = "";
				}

				if (data.containsKey("channel_name"))
				{
					channelName = data.get("channel_name");
				}

				if (data.containsKey("channel_type"))
				{
					channelType = data.get("channel_type");
				}

				// Channel level defaults to "default" when the payload gives none.
				String channelLevel = "default";
				if (data.containsKey("channel_level"))
				{
					channelLevel = data.get("channel_level");
				}

				String channelDesc = "";

				if (data.containsKey("channel_desc"))
				{
					channelDesc = data.get("channel_desc");
				}

				// A channel is created only when a channel name arrives, but the notification is
				// tied to the channel by channelType, not by name.
				if (!TextUtils.isEmpty(channelName))
				{
					GCMNotificationManager.sharedController().createNotificationChannel(channelName, channelType, channelLevel, channelDesc);
				}

				// msg_title wins over the mc title for the collapsed content title; the expanded
				// picture title still uses the mc value held in bigTitle.
				if (data.containsKey(KEY_MSG_TITLE))
				{
					title = data.get(KEY_MSG_TITLE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Copies are final so the image-loader callback below can capture them.
		final String finalTitle = title;
		final long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Log.e("isBackgroundForNotification", "service    " + PurpleRainApp.isBackgroundForNotification + "\n\n\n");
		// When PurpleRainApp.isBackgroundForNotification is false nothing is posted, though any
		// channel from the payload has already been created.
		if(!PurpleRainApp.isBackgroundForNotification) {
			return;
		}
		// Default tap target is whichever start activity BaseStartActivity reports as current.
		Intent intentStartActivity = new Intent(context, BaseStartActivity.getWorkingStartActivity());
		if (data != null && data.containsKey(GCMIntentService.EX_URI))
		{
			intentStartActivity = new Intent(context, DeepLinkWatchDogActivity.class);
			try
			{
				// The external link and ids are packed into a query string, e.g. ex_uri "abc",
				// msg_id "42", task_id "7" give "ex_uri=abc&msg_id=42&task_id=7", which
				// isExternalUrl and ProcessExternalUrlJump later read back through
				// DeepLinkController.urlGetParameters.
				uri = "ex_uri=" + data.get(GCMIntentService.EX_URI);
				if (!TextUtils.isEmpty(msgId))
				{
					uri += "&msg_id=" + msgId;
				}

				if (!TextUtils.isEmpty(taskId))
				{
					uri += "&task_id=" + taskId;
				}
				intentStartActivity.setData(Uri.parse(uri));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TASK drops the
		// existing task so the tap starts from a fresh stack.
		intentStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		if (!TextUtils.isEmpty(msgId))
		{
			intentStartActivity.putExtra(MSGID_FROM_NOTIFICATION, msgId);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, matching the single fixed notification id.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intentStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

		if (TextUtils.isEmpty(img_url))
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(GCMIntentService.this);
			builder.setSmallIcon(R.drawable.ic_notification);
			builder.setColor(getResources().getColor(R.color.bg_notificaton));
			builder.setTicker(message);
			builder.setWhen(when);
			if (!TextUtils.isEmpty(finalTitle))
			{
				builder.setContentTitle(finalTitle);
			}

			builder.setContentText(message);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			builder.setContentIntent(resultPendingIntent);
			// An empty channelType falls back to the shared push-message channel from
			// GCMNotificationManager.
			if (TextUtils.isEmpty(channelType))
			{
				builder.setChannelId(GCMNotificationManager.sharedController().getPushMessageChannel());
			}
			else 
			{
				builder.setChannelId(channelType);
			}
			builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
			Notification n = builder.getNotification();
			// FLAG_AUTO_CANCEL removes the notification from the status bar once tapped.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(NOTIFICATION_ID, n);
		}
		else
		{
			final String finalBigTitle = bigTitle;
			final String finalMessage = message;
			final String finalMessageChannel = channelType;
			// With an image URL the notification is built and posted from the loader callback,
			// after the bitmap arrives (or without a picture when it can't be loaded), not in this call.
			FPImageLoader.getInstance().loadImage(img_url, new FPSimpleImageLoadingListener()
			{
				@Override
				public void onLoadingFailed(String imageUri, View view, FPFailReason failReason)
				{
					// A failed load is routed to the success path with a null bitmap, so the
					// notification is still posted, just without a picture.
					onLoadingComplete(imageUri, view, null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap)
				{

					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
					if (!TextUtils.isEmpty(finalBigTitle))
					{
						bigStyle.setBigContentTitle(finalBigTitle);
					}
					if (!TextUtils.isEmpty(finalMessage))
					{
						bigStyle.setSummaryText(finalMessage);
					}
					bigStyle.bigPicture(loadedBitmap);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(GCMIntentService.this);
					builder.setSmallIcon(R.drawable.ic_notification);
					builder.setColor(getResources().getColor(R.color.bg_notificaton));
					builder.setTicker(finalMessage);
					builder.setWhen(when);
					if (!TextUtils.isEmpty(finalTitle))
					{
						builder.setContentTitle(finalTitle);
					}
					builder.setContentText(finalMessage);
					builder.setStyle(bigStyle);
					builder.setContentIntent(resultPendingIntent);
					if (TextUtils.isEmpty(finalMessageChannel))
					{
						builder.setChannelId(GCMNotificationManager.sharedController().getPushMessageChannel());
					}
					else 
					{
						builder.setChannelId(finalMessageChannel);
					}
					
					builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
					final Notification n = builder.getNotification();
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(NOTIFICATION_ID, n);
				}
			});
		}

	}

	/**
	 * Process push message when user open notification prompt at status bar.
	 * 
	 * @param data
	 *          - custom data.
	 */
	public static void processLastPushinPO(Context context, final JSONObject data, final String msg, String alertTitle)
	{
		// Each call builds a fresh item marked as coming from the last push; the flag is cleared
		// below only when the stored tap id matches this message.
		GCMNotificationItem item = new GCMNotificationItem();
		String message = msg == null ? "" : msg;
		item.message = message;
		item.bFromLastPush = true;

		try
		{
			// data must not be null: this block catches the failure, but the mc check and the
			// dispatch further down dereference data outside any try.
			if (data.opt(KEY_TS) != null)
			{
				item.ts = data.optString(KEY_TS);
			}
			if (data.opt(KEY_DLG) != null)
			{
				// dlg defaults to true, so a message is shown as a dialog unless the payload turns
				// it off.
				item.bShowMessage = Utils.optBoolean(data, KEY_DLG, true);
			}
			else
			{
				item.bShowMessage = true;
			}

			item.task_id = data.optString(KEY_TASK_ID, "");

			// optString yields an empty string for a missing key, so an absent msg_id leaves
			// item.msg_id as "".
			if (data.optString(KEY_MSG_ID) != null)
			{
				item.msg_id = data.optString(KEY_MSG_ID);
				String temp_msg_id = PersistData.instance().getString(MSGID_FROM_NOTIFICATION, "");
				// A stored MSGID_FROM_NOTIFICATION equal to this id means the message was opened
				// from its notification; updateGCMNotificationItem later turns bFromLastPush false
				// into bStartFromNotification true.
				if (!TextUtils.isEmpty(temp_msg_id) && temp_msg_id.equals(item.msg_id))
				{
					item.bFromLastPush = false;
				}
			}

			if (data.optString(KEY_CUSTOMER_ID) != null)
			{
				item.customer_id = data.optString(KEY_CUSTOMER_ID);
			}

			if (data.optString(KEY_EXPIRE_TIME) != null)
			{
				item.expire_time = data.optString(KEY_EXPIRE_TIME);
			}

			// The text is stored for a later dialog only when a dialog is wanted and the message
			// is not an external link; resetting the shown flag to false re-arms the popup check
			// in processNotification.
			if (item.bShowMessage && !data.has("ex_uri"))
			{
				PersistData.instance().putString(NOTIFICATION_INFO, message);

				if (!TextUtils.isEmpty(null))
				{
					PersistData.instance().putString(KEY_NOTIFICATION_TS, null);
				}

				PersistData.instance().putBoolean(KEY_HAS_SHOWN_NOTIFICATION_DIALOG, false);

			}
			// The message id must be stored before processNotification runs, because that method
			// finds the item through KEY_NOTIFICATION_MSGID rather than through its intent.
			PersistData.instance().putString(KEY_NOTIFICATION_TYPE, "");
			PersistData.instance().putString(KEY_NOTIFICATION_MSGID, item.msg_id);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		String type = "";
		String orderId = "";
		String promo_code = "";
		String push_uri = "";
		String updateAddressUrl = null;
		try
		{
			// A missing "type" leaves type "", and the promo code, push URI or final else
			// branch handles the message.
			type = data.optString(KEY_TYPE, "");
			// A present promo_code or push_uri is copied onto the item; either one later picks its
			// dispatch branch when type matches none of the earlier ones.
			if (data.opt(KEY_PROMO_CODE) != null)
			{
				promo_code = data.getString(KEY_PROMO_CODE);
				item.notificationPromo = promo_code;
			}
			if (data.opt(PUSH_URI) != null)
			{
				push_uri = data.getString(PUSH_URI);
				item.push_uri = push_uri;
			}
			if (data.opt(KEY_EXTRA_TYPE) != null)
			{
				item.push_uri = push_uri;
			}

			// The address URL is read only for update_address messages; a missing URL leaves
			// updateAddressUrl null and the address branch below is skipped.
			if (!TextUtils.isEmpty(type) && type.equals(UPDATE_ADDRESS))
			{
				if (data.opt(UPDATE_ADDRESS_URL) != null)
				{
					updateAddressUrl = data.getString(UPDATE_ADDRESS_URL);
					item.update_address_url = updateAddressUrl;
				}
			}

			// Email-change messages get a fixed localised alert title, stored for later use; any
			// other type clears a previously stored title, while the alertTitle parameter passes
			// through unchanged.
			if (!TextUtils.isEmpty(type) && type.equals(EMAIL_CHANGE))
			{
				alertTitle = PurpleRainApp.getLastInstance().getString(R.string.TXT_TITLE_EMAIL_VERIFICATION);
				PersistData.instance().putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			}
			else
			{
				PersistData.instance().remove(NOTIFICATION_ALERT_TITLE);
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		try
		{
			// getString throws when order_id is absent; the catch leaves orderId as "" and
			// item.order_id unset.
			orderId = data.getString(KEY_ORDER_ID);
			item.order_id = orderId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The item title falls back to the app name when mc is missing, unparsable or has an empty
		// title; item.title is set only when mc parses.
		String title = context.getString(R.string.app_name);

		if (data.opt(KEY_MC) != null)
		{
			try
			{
				JSONObject mcObject = new JSONObject(data.getString(KEY_MC));
				String img_url = mcObject.optString(KEY_IMG_URL);

				title = mcObject.optString(KEY_TITLE);
				if (TextUtils.isEmpty(title))
				{
					title = context.getString(R.string.app_name);
				}
				item.mc = data.getString(KEY_MC);
				item.rich_image_url = img_url;
				item.title = title;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// The item is registered before dispatch so processNotification and
		// updateGCMNotificationItem can find it by msg_id.
		GCMNotificationManager.sharedController().addItem(item);

		Log.e("isBackgroundForNotification", "service    " + PurpleRainApp.isBackgroundForNotification + "\n\n\n");
		// Branches are tried in order: external link, ship confirmation, address update with URL,
		// promo code, push URI, then the default; only the first match runs.
		if (data.has("ex_uri"))
		{
			// External-link messages are only marked handled here; opening the link is left to
			// ProcessExternalUrlJump.
			updateGCMNotificationItem(item.msg_id);
			return;
		}
		else if (type.equals(SHIP_CONFIRMATION))
		{
			Intent intent = new Intent(context, BaseStartActivity.getWorkingStartActivity());
			Bundle bundle = new Bundle();
			item.isLaunchedByNotification = true;
			item.message_show_activity = "OrderSummaryActivity";
			bundle.putString(NOTIFICATION_INFO, message);
			bundle.putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			bundle.putString(ORDER_ID, orderId);
			// Without a login the bundle also names OrderSummaryActivity as the forward page with
			// select page 1.
			if (!Account.hasLogin())
			{
				bundle.putString(KEY_FORWARD_PAGE, OrderSummaryActivity.class.getName().replace("com.alnoro.jallator.", ""));
				bundle.putInt(KEY_SELECT_PAGE, 1);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			processNotification(context, intent);
		}
		else if (UPDATE_ADDRESS.equals(type) && !TextUtils.isEmpty(updateAddressUrl))
		{
			Intent intent = new Intent(context, BaseStartActivity.getWorkingStartActivity());
			Bundle bundle = new Bundle();
			item.isLaunchedByNotification = true;
			bundle.putString(NOTIFICATION_INFO, message);
			bundle.putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			bundle.putString(UPDATE_ADDRESS_URL, updateAddressUrl);

			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			processNotification(context, intent);
		}
		else if (!promo_code.isEmpty())
		{
			// Promo messages start no activity; they only store the code and report delivery.
			NotificationPromoManager.sharedController().setPromoCode(promo_code);
			final String msgid = item.msg_id;
			// Without a task id, success feedback is sent at once; with one, it is sent only after
			// the payload-protection call returns a true result.
			if (TextUtils.isEmpty(item.task_id))
			{
				GCMNotificationManager.sharedController().feedbackToServerSucceed(msgid);
				Log.d("payload_protection_feedback", "SUCCESS");
			}
			else
			{
				// The source label is "PAYLOAD_PROTECTION" when the item still counts as from the
				// last push, otherwise "NOTIFICATION_CENTER".
				PhotoBookAPI.getsInstance().feedbackPayloadProtection(item.bFromLastPush ? "PAYLOAD_PROTECTION" : "NOTIFICATION_CENTER", item.task_id,
						new PhotoBookAPI.APICallBack()
						{
							@Override
							public void onSuccess(JSONObject object)
							{
								if (object.optBoolean(KEY_RESULT))
								{
									GCMNotificationManager.sharedController().feedbackToServerSucceed(msgid);
									Log.d("payload_protection_feedback", "SUCCESS");
								}
								else if (object.optInt(KEY_ERROR) > 0)
								{
									Log.d("payload_protection_feedback", "failed");
								}
							}

							@Override
							public void onFailed(JSONObject object)
							{
								Log.d("payload_protection_feedback", "failed");
							}

						});
			}
		}
		else if (!TextUtils.isEmpty(push_uri))
		{
			Intent intent = new Intent(context, BaseStartActivity.getWorkingStartActivity());
			Bundle bundle = new Bundle();
			item.isLaunchedByNotification = true;
			bundle.putString(NOTIFICATION_INFO, message);
			bundle.putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			bundle.putString(PUSH_URI, push_uri);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			processNotification(context, intent);
		}
		else
		{
			// For campaign messages the src value is passed on only when non-empty, but item.src
			// is set either way, possibly to "".
			if (type.equalsIgnoreCase(CAMPAIGN))
			{
				String s = data.optString(SOURCE_KEYIN_GCM_CONTENT);
				if (s.length() > 0)
				{
					GCMSourceManager.getInstance().setGCMCampaignSourceByString(data.optString(SOURCE_KEYIN_GCM_CONTENT), type);
				}
				item.src = s;
			}
			
			// A premade-created message triggers a query of the premade books list before the
			// default intent is built.
			if (type.equalsIgnoreCase(PRE_MADE_CREATED)) 
			{
				PremadeBooksHelper.getInstance().proNotificationQueryPremadeBooksList();
			}
			
			Intent intent = new Intent(context, BaseStartActivity.getWorkingStartActivity());
			Bundle bundle = new Bundle();
			item.isLaunchedByNotification = true;
			bundle.putString(NOTIFICATION_INFO, message);
			bundle.putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			processNotification(context, intent);
		}
	}

	/**
	 * Process push message when user open notification prompt at status bar.
	 * 
	 * @param intent
	 *          - intent carrying the notification extras.
	 */
	public static void processNotification(Context context, Intent intent)
	{
		// The item is looked up by the persisted id, so processNotification works on whatever
		// message processLastPushinPO stored last.
		String msgId = PersistData.instance().getString(KEY_NOTIFICATION_MSGID, null);
		GCMNotificationItem item = GCMNotificationManager.sharedController().getItem(msgId);
		// An item already marked applied is ignored entirely, which keeps one message from being
		// handled twice.
		if (item != null && item.bApplied)
		{
			// No need to process old message anymore.
			return;
		}
		boolean canShowDialog = false;
		if (item != null && item.bShowMessage)
		{
			canShowDialog = true;
		}
		boolean isFBYActivityVisible = false;
		// Navigation below starts only when the last activity is a BaseStartActivity; otherwise
		// most branches fall back to a popup.
		if (FBYActivity.getLastPossibleActivity() != null && (FBYActivity.getLastPossibleActivity() instanceof BaseStartActivity))
		{
			isFBYActivityVisible = true;
		}
		Bundle bundle = intent.getExtras();
		String msg = null;
		String alertTitle = "";
		if (bundle != null)
		{
			Log.d(BaseStartActivity.getWorkingStartActivity().getSimpleName(), "processNotification--->bundle : not null");
			if (bundle.containsKey(NOTIFICATION_INFO))
			{
				msg = bundle.getString(NOTIFICATION_INFO);
				alertTitle = bundle.getString(NOTIFICATION_ALERT_TITLE, "");
				Log.i(BaseStartActivity.getWorkingStartActivity().getSimpleName(), "processNotification: " + msg);
				// The premade-created extra takes its own path: a dialog built on the last
				// activity, then the item is marked and handling ends.
				if (bundle.containsKey(KEY_PRE_MADE_CREATED) && bundle.getBoolean(KEY_PRE_MADE_CREATED))
				{
					// With a known item or empty text the dialog obeys the item's dlg setting;
					// with no item but some text it is always shown.
					if (item != null || TextUtils.isEmpty(msg))
					{
						if (canShowDialog)
						{
							PersistData.instance().putBoolean(KEY_HAS_SHOWN_NOTIFICATION_DIALOG, true);
							try
							{
								AlertDialog.Builder dialog = new AlertDialog.Builder(FBYActivity.getLastPossibleActivity());
								dialog.setTitle(TextUtils.isEmpty(alertTitle) ? FPLocalize.getString(R.string.DLG_TITLE_REMOTE_NOTIFICATION) : alertTitle)
										.setMessage(msg).setPositiveButton(R.string.TXT_OK, null);
								dialog.show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						PersistData.instance().putBoolean(KEY_HAS_SHOWN_NOTIFICATION_DIALOG, true);
						try
						{
							AlertDialog.Builder dialog = new AlertDialog.Builder(FBYActivity.getLastPossibleActivity());
							dialog.setTitle(TextUtils.isEmpty(alertTitle) ? FPLocalize.getString(R.string.DLG_TITLE_REMOTE_NOTIFICATION) : alertTitle)
									.setMessage(msg).setPositiveButton(R.string.TXT_OK, null);
							dialog.show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					updateGCMNotificationItem(msgId);
					return;
				}
				else if (bundle.containsKey(UPDATE_ADDRESS_URL) && !TextUtils.isEmpty(bundle.getString(UPDATE_ADDRESS_URL)))
				{
					// The address editor is opened only when the start activity is visible, yet
					// the item is marked handled either way.
					Intent addressIntent = new Intent(CommonOperationManager.getCurrentContext(), WDShippingAddressEditingOnWebActivity.class);
					addressIntent.putExtra(UPDATE_ADDRESS_URL, bundle.getString(UPDATE_ADDRESS_URL));
					if (isFBYActivityVisible)
					{
						context.startActivity(addressIntent);
					}
					updateGCMNotificationItem(msgId);
				}
				// The shown flag, set by popupMessage and reset by processLastPushinPO, keeps each
				// stored message from popping up more than once.
				if (!PersistData.instance().getBoolean(KEY_HAS_SHOWN_NOTIFICATION_DIALOG, false))
				{
					boolean hasPushUriBundle = bundle.containsKey(PUSH_URI);
					boolean hasOderIdBundle = bundle.containsKey(ORDER_ID);
					boolean isLaunchedByNotification = false;
					if (bundle.containsKey("isLaunchedByNotification") && !bundle.getBoolean("isLaunchedByNotification"))
					{
						isLaunchedByNotification = true;
					}
					if (hasPushUriBundle)
					{
						String push_uri = bundle.getString(PUSH_URI);
						// These are substring tests on the whole URI, so any push_uri containing
						// "jump" suppresses the popup here and leaves it to the deep-link handling
						// below.
						boolean isJumpPush = (!TextUtils.isEmpty(push_uri) && push_uri.contains(KEY_JUMP)) ? true : false;
						boolean isContact = (!TextUtils.isEmpty(push_uri) && push_uri.contains(KEY_CONTACT)) ? true : false;
						boolean isSetting = (!TextUtils.isEmpty(push_uri) && push_uri.contains(KEY_ACCOUNT_SETTING)) ? true : false;
						if (isContact || isSetting)
						{
							final String finalMsg = msg;
							final String finalAlertTitle = alertTitle;
							final boolean finalCanShowDialog = canShowDialog;
							// For contact and account-settings links the popup is posted with a
							// 1000 ms delay instead of being shown at once, while this call goes
							// on to the deep-link handling below.
							PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable()
							{
								@Override
								public void run()
								{
									popupMessage(context, msgId, finalAlertTitle, finalMsg, finalCanShowDialog);
								}
							}, 1000);
						}
						else
						{
							if (!isJumpPush)
							{
								popupMessage(context, msgId, alertTitle, msg, canShowDialog);
							}
						}
					}
					else if (!hasOderIdBundle || isLaunchedByNotification)
					{
						// This branch is reached only without a push URI; returning skips the
						// order block below even when an order id is present.
						popupMessage(context, msgId, alertTitle, msg, canShowDialog);
						return;
					}
				}

			}

			// Logged-in users go to the order summary, others to sign-in with the order summary as
			// the forward page; when the start activity is not visible a popup replaces the
			// navigation.
			if (bundle.containsKey(ORDER_ID))
			{
				String orderId = bundle.getString(ORDER_ID);
				if (!TextUtils.isEmpty(orderId))
				{
					if (Account.hasLogin())
					{
						Intent orderIntent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
						if (msg != null)
						{
							orderIntent.putExtra(NOTIFICATION_INFO, msg);
						}
						orderIntent.putExtra(ORDER_ID, orderId);
						if (isFBYActivityVisible)
						{
							context.startActivity(orderIntent);
						}
						else
						{
							if (!TextUtils.isEmpty(msg))
							{
								popupMessage(context, msgId, alertTitle, msg, canShowDialog);
							}
						}
					}
					else
					{
						Intent signinIntent = new Intent(CommonOperationManager.getCurrentContext(), SigninActivity.class);
						Bundle signinExtras = new Bundle();
						signinExtras.putString(NOTIFICATION_INFO, msg);
						signinExtras.putString(ORDER_ID, orderId);
						signinExtras.putString(KEY_FORWARD_PAGE, OrderSummaryActivity.class.getName().replace("com.zalrolix.wrenda.", ""));
						signinExtras.putInt(KEY_SELECT_PAGE, 1);
						signinIntent.putExtras(signinExtras);
						signinIntent.addCategory(Intent.CATEGORY_DEFAULT);
						if (isFBYActivityVisible)
						{
							context.startActivity(signinIntent);
						}
						else
						{
							if (!TextUtils.isEmpty(msg))
							{
								popupMessage(context, msgId, alertTitle, msg, canShowDialog);
							}
						}
					}
				}
				updateGCMNotificationItem(msgId);
			}
			// The push URI goes through DeepLinkController, and the jump runs only if, after
			// handleOpenIntentString, the controller's active link equals this URI.
			if (bundle.containsKey(PUSH_URI))
			{
				if (isFBYActivityVisible)
				{
					String uriPushObj = bundle.getString(PUSH_URI);
					DeepLinkController deeplinkController = DeepLinkController.sharedController();
					deeplinkController.handleOpenIntentString(uriPushObj, DeepLinkController.DEEPLINK_FROM.PUSH);
					if (deeplinkController.isActiveDeepLinkEqualTo(uriPushObj))
					{
						deeplinkController.processDeepLinkJump(FBYActivity.getLastPossibleActivity(), uriPushObj);
					}
					updateGCMNotificationItem(msgId);
				}
			}

		}
		else
		{
			Log.d(BaseStartActivity.getWorkingStartActivity().getSimpleName(), "processNotification--->bundle : null");
			// With no extras at all, the decision whether to show a dialog for the stored id is
			// left to GCMNotificationManager.
			GCMNotificationManager.willShownNotificationDialog(FBYActivity.getLastPossibleActivity(), msgId);
		}
	}

	/**
	 * Marks the dialog as shown and the item as handled even when no dialog is started because the
	 * text is empty or dlg was false.
	 */
	private static void popupMessage(Context context, String msgId, String alertTitle, String msg, boolean canShowDialog)
	{
		PersistData.instance().putBoolean(KEY_HAS_SHOWN_NOTIFICATION_DIALOG, true);
		updateGCMNotificationItem(msgId);
		if (!TextUtils.isEmpty(msg) && canShowDialog)
		{
			Intent intent = new Intent(CommonOperationManager.getCurrentContext(), NotificationAlert.class);
			Bundle extras = new Bundle();
			extras.putString(NOTIFICATION_INFO, msg);
			if (!TextUtils.isEmpty(alertTitle))
			{
				extras.putString(NOTIFICATION_ALERT_TITLE, alertTitle);
			}
			intent.putExtras(extras);
			// The alert is opened as a NotificationAlert activity without a transition animation.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		}
	}

	private static void updateGCMNotificationItem(String msgId)
	{
		if (!TextUtils.isEmpty(msgId))
		{
			GCMNotificationItem item = GCMNotificationManager.sharedController().getItem(msgId);
			GCMNotificationManager.sharedController().UpdateItem(msgId);
			// bStartFromNotification is true only when the item exists and was opened from its
			// notification rather than arriving as the last push.
			GCMNotificationManager.bStartFromNotification = (item != null && !item.bFromLastPush);
		}
	}

	/**
	 * Returns true when any query parameter name matches ex_uri, ignoring case.
	 */
	public static boolean isExternalUrl(String urlString)
	{
		HashMap<String, String> itemMap = DeepLinkController.urlGetParameters(urlString);
		for (String key : itemMap.keySet())
		{
			if (key.equalsIgnoreCase(EX_URI))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the ex_uri value with ACTION_VIEW and then reports delivery, using msg_id and task_id
	 * from the same query string.
	 */
	public static void ProcessExternalUrlJump(String urlString, Activity activity, String packageName)
	{
		HashMap<String, String> itemMap = DeepLinkController.urlGetParameters(urlString);
		final String uri = itemMap.get(EX_URI);
		final String msgId = itemMap.get(KEY_MSG_ID);
		final String taskId = itemMap.get(KEY_TASK_ID);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			activity.startActivity(intent);
			// Feedback is sent only after startActivity succeeds; ActivityNotFoundException skips
			// it and only logs.
			if (TextUtils.isEmpty(taskId))
			{
				GCMNotificationManager.sharedController().feedbackToServerSucceed(msgId);
				Log.d("payload_protection_feedback", "SUCCESS");
			}
			else
			{
				PhotoBookAPI.getsInstance().feedbackPayloadProtection("NOTIFICATION_CENTER", taskId, new PhotoBookAPI.APICallBack()
				{
					@Override
					public void onSuccess(JSONObject object)
					{
						if (object.optBoolean(KEY_RESULT))
						{
							GCMNotificationManager.sharedController().feedbackToServerSucceed(msgId);
							Log.d("payload_protection_feedback", "SUCCESS");
						}
						else if (object.optInt(KEY_ERROR) > 0)
						{
							Log.d("payload_protection_feedback", "failed");
						}
					}

					@Override
					public void onFailed(JSONObject object)
					{
						Log.d("payload_protection_feedback", "failed");
					}

				});
			}
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(packageName, "openStore--->no market app found!");
		}
	}
}
