/*
 * Keeps an in-memory list of received push notification items, persists it as a set of JSON
 * strings, and manages Android notification channels. Incoming items enter through addItem, which
 * merges duplicates by isEqual, and each change calls Save; Load rebuilds the list and sorts it
 * newest first because a set keeps no order. UpdateItem marks an item as applied and, once per
 * item, reports that to the server, either directly or through the API for items with a task id.
 * willShownNotificationDialog reads pending alert text from persisted data, updates the matching
 * item, opens the alert screen, and then sets a persisted flag that stops it from opening again.
 */
package com.zalrolix.wrenda.gcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.home.NotificationAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class GCMNotificationManager {

    /**
     * This id and the default-type constant hold the same text, so the channel created in the
     * constructor is also one of the ids that deleteNotificationChannel removes.
     */
    private static final String PUSH_MESSAGE_CHANNEL = "channel_type_default";
    private static final String CHANNEL_PRE_TYPE_DEFAULT = "channel_type_default";
    private static final String CHANNEL_PRE_TYPE_ACCOUNT_INFO = "channel_type_account_info";
    private static final String CHANNEL_PRE_TYPE_ORDER_INFO = "channel_type_order_info";
    private static final String CHANNEL_PRE_TYPE_REWARD = "channel_type_reward";
    private static final String CHANNEL_PRE_TYPE_NEW_PREMADE_BOOKS = "channel_type_new_premade_books";
    private static final String CHANNEL_PRE_TYPE_FREE_ITEM_EXPIRY = "channel_type_free_item_expiry";
    private static final String CHANNEL_PRE_TYPE_PROMOTIONS = "channel_type_promotions";
    private static final String CHANNEL_PRE_TYPE_NEW_APPS = "channel_type_new_apps";
    private static final String CHANNEL_PRE_TYPE_SHIPPING_AND_FREE = "channel_type_shipping_and_free";
    private static final String CHANNEL_PRE_TYPE_OFFERS_PROMOTIONS = "channel_type_offers_promotions";
    private static final String CHANNEL_PRE_TYPE_OTHER_APPS = "channel_type_other_apps";

    /**
     * Orders items newest first by their numeric ts, and items with an empty ts go after every
     * item that has one. Example: ts values 5, empty and 9 sort as 9, 5, empty. A non-numeric ts
     * makes Long.valueOf throw during the sort.
     */
    private Comparator<GCMNotificationItem> TimeStampComparator = new Comparator<GCMNotificationItem>() {
        @Override
        public int compare(GCMNotificationItem a, GCMNotificationItem b) {
            if(TextUtils.isEmpty(a.ts)) {
                return TextUtils.isEmpty(b.ts) ? 0 : 1;
            } else if(TextUtils.isEmpty(b.ts)) {
                return -1;
            }

            Long timeStampA = Long.valueOf(a.ts);
            Long timeStampB = Long.valueOf(b.ts);
            if(timeStampA > timeStampB) {
                return -1;
            } else if(timeStampA < timeStampB) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Runs once, through sharedController. On Android O and later every notification must belong
     * to a channel, so the default channel is created here with the app's channel name string.
     */
    private GCMNotificationManager() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            String appName = PurpleRainApp.getLastInstance().getString(R.string.APP_DEFAULT_CHANNEL_NAME);
            NotificationChannel notificationChannel = new NotificationChannel(PUSH_MESSAGE_CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription("");
            // Android reads the pattern as alternating wait and vibrate durations in milliseconds,
            // starting with a wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Static and shared by every caller; index 0 holds the most recently added item, or the newest
     * item after Load.
     */
    private static ArrayList<GCMNotificationItem> notificationItems = new ArrayList<>();
    /**
     * Created lazily by sharedController without locking.
     */
    private static GCMNotificationManager singleController;
    /**
     * Reset to false by willShownNotificationDialog whenever it gets past its early returns with
     * stored info present.
     */
    public static boolean bStartFromNotification = false;
    public static GCMNotificationManager sharedController() {
        if(singleController == null) {
            singleController = new GCMNotificationManager();
        }

        return singleController;
    }

    /**
     * Removes every channel this class knows of, plus one whose id equals the app name string. Ids
     * with no existing channel are skipped, and an exception for one id is logged without stopping
     * the loop. Does nothing below Android O.
     */
    public static void deleteNotificationChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<String> channelIds = new ArrayList<>();
            channelIds.add(PurpleRainApp.getLastInstance().getString(R.string.app_name));
            channelIds.add(CHANNEL_PRE_TYPE_ACCOUNT_INFO);
            channelIds.add(CHANNEL_PRE_TYPE_ORDER_INFO);
            channelIds.add(CHANNEL_PRE_TYPE_REWARD);
            channelIds.add(CHANNEL_PRE_TYPE_NEW_PREMADE_BOOKS);
            channelIds.add(CHANNEL_PRE_TYPE_FREE_ITEM_EXPIRY);
            channelIds.add(CHANNEL_PRE_TYPE_PROMOTIONS);
            channelIds.add(CHANNEL_PRE_TYPE_NEW_APPS);
            channelIds.add(CHANNEL_PRE_TYPE_DEFAULT);
            channelIds.add(CHANNEL_PRE_TYPE_SHIPPING_AND_FREE);
            channelIds.add(CHANNEL_PRE_TYPE_OFFERS_PROMOTIONS);
            channelIds.add(CHANNEL_PRE_TYPE_OTHER_APPS);

            for (String channelId : channelIds) {
                NotificationManager mNotificationManager = (NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
                    if (notificationChannel != null) {
                        mNotificationManager.deleteNotificationChannel(notificationChannel.getId());
                    }
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
            }
        }
    }

    /**
     * Creates the channel if its id is new, or updates the name and description of an existing
     * channel when either differs. Returns true on success on Android O and later, and false below
     * O or when any step throws, for example on a null argument. Importance is applied only when a
     * channel is created, so an existing channel keeps its importance.
     */
    public static boolean createNotificationChannel(String channelName, String channelId, String channelImportance, String channelDesc) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
                if(notificationChannel != null) {
                    boolean bNeedRec = false;
                    if (!channelName.equals(notificationChannel.getName())) {
                        notificationChannel.setName(channelName);
                        bNeedRec = true;
                    }

                    // The description comparison ignores case, so a change only in letter case
                    // does not recreate the channel.
                    if (channelDesc.compareToIgnoreCase(notificationChannel.getDescription()) != 0) {
                        notificationChannel.setDescription(channelDesc);
                        bNeedRec = true;
                    }

                    // The channel is deleted and then recreated from the edited object so that the
                    // new name and description reach the system.
                    if(bNeedRec) {
                        mNotificationManager.deleteNotificationChannel(channelId);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                } else {
                    // Each text level maps one step below its name, compared without case: high to
                    // default, urgent to high, medium to low, and low to min. Any other text keeps
                    // default. Example: "Medium" gives IMPORTANCE_LOW.
                    int importanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
                    if (channelImportance.equalsIgnoreCase("high"))
                        importanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
                    else if (channelImportance.equalsIgnoreCase("urgent"))
                        importanceLevel = NotificationManager.IMPORTANCE_HIGH;
                    else if (channelImportance.equalsIgnoreCase("medium"))
                        importanceLevel = NotificationManager.IMPORTANCE_LOW;
                    else if (channelImportance.equalsIgnoreCase("low"))
                        importanceLevel = NotificationManager.IMPORTANCE_MIN;

                    NotificationChannel newNotificationChannel = new NotificationChannel(channelId, channelName, importanceLevel);
                    newNotificationChannel.setDescription(channelDesc);
                    newNotificationChannel.enableLights(true);
                    newNotificationChannel.setLightColor(Color.GREEN);
                    newNotificationChannel.enableVibration(true);
                    newNotificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mNotificationManager.createNotificationChannel(newNotificationChannel);
                }

                return true;
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
            return false;
        }

        return false;
    }

    /**
     * Merges by isEqual. A known item keeps its applied flag once it is true, takes the new
     * bFromLastPush, and stays in place. An unknown item is inserted at the front. In both cases
     * the list is saved.
     */
    public void addItem(GCMNotificationItem item) {
        for(GCMNotificationItem aItem : notificationItems) {
            if(aItem.isEqual(item)) {
                // Applied only goes from false to true here, so a repeated push cannot clear an
                // item that is already marked applied.
                if(!aItem.bApplied) {
                    aItem.bApplied = item.bApplied;
                }

                aItem.bFromLastPush = item.bFromLastPush;
                this.Save();
                return;
            }
        }

        notificationItems.add(0, item);
        this.Save();
    }

    /**
     * Returns the first item that matches the id, or null for an empty id or when nothing matches.
     */
    public GCMNotificationItem getItem(String messageID) {
        if(TextUtils.isEmpty(messageID)) {
            return null;
        }

        for(GCMNotificationItem aItem : notificationItems) {
            if(aItem.isEqual(messageID)) {
                return aItem;
            }
        }

        return null;
    }

    /**
     * Marks every matching item, not only the first, and saves after each one.
     */
    public void feedbackToServerSucceed(String msgid) {
        if(TextUtils.isEmpty(msgid)) {
            return;
        }

        for(GCMNotificationItem aItem : notificationItems) {
            if(aItem.isEqual(msgid)) {
                aItem.bFeedbackServerSucceed = true;
                this.Save();
            }
        }
    }

    /**
     * Marks the first item matching msgid as applied and reports to the server if no earlier
     * report succeeded. An item that is already applied is left unchanged, and the list is saved
     * even when nothing matched.
     */
    public void UpdateItem(String msgid) {
        if(TextUtils.isEmpty(msgid)) {
            return;
        }

        for(GCMNotificationItem aItem : notificationItems) {
            if(aItem.isEqual(msgid)) {
                if(!aItem.bApplied) {
                    aItem.bApplied = true;

                    if(!aItem.bFeedbackServerSucceed) {
                        // Without a task id there is nothing to send, so the item is marked as
                        // reported right away.
                        if(TextUtils.isEmpty(aItem.task_id)) {
                            GCMNotificationManager.sharedController().feedbackToServerSucceed(msgid);
                            com.alnoro.wrenda.commonlibrary.tools.Log.d("payload_protection_feedback", "SUCCESS");
                        } else {
                            // Tells the server whether the item was opened from the last push or
                            // from the notification center list.
                            String placement = aItem.bFromLastPush ? "PAYLOAD_PROTECTION" : "NOTIFICATION_CENTER";
                            PhotoBookAPI.getsInstance().feedbackPayloadProtection(placement, aItem.task_id,
                                    new PhotoBookAPI.APICallBack() {
                                        @Override
                                        public void onSuccess(JSONObject responseObject) {
                                            // Any successful response marks the item as reported,
                                            // whatever its result field says. On failure the flag
                                            // stays false, and because the item is already
                                            // applied, a later UpdateItem does not send the report
                                            // again.
                                            GCMNotificationManager.sharedController().feedbackToServerSucceed(msgid);
                                            if (responseObject.optBoolean("result")) {
                                                com.alnoro.wrenda.commonlibrary.tools.Log.d("payload_protection_feedback", "SUCCESS");
                                            } else if (responseObject.optInt("error") > 0) {
                                                com.alnoro.wrenda.commonlibrary.tools.Log.d("payload_protection_feedback", "failed");
                                            }
                                        }

                                        @Override
                                        public void onFailed(JSONObject responseObject) {
                                            com.alnoro.wrenda.commonlibrary.tools.Log.d("payload_protection_feedback", "failed");
                                        }
                                    }
                            );
                        }
                    }
                }

                break;
            }
        }

        this.Save();
    }

    /**
     * True only when a matching item exists and is already applied; a match that is not applied
     * counts as absent.
     */
    public boolean isItemExist(GCMNotificationItem item) {
        for(GCMNotificationItem aItem : notificationItems) {
            if(aItem.isEqual(item)) {
                if(aItem.bApplied) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes each item's JSON string into a set stored under NotificationList, walking the list
     * from oldest to newest. The set keeps no order, so Load has to sort again. Identical JSON
     * strings collapse into one entry. An empty list writes nothing, so the stored set stays as it
     * was. Errors are logged rather than thrown.
     */
    public void Save() {
        try {
            ArrayList<String> itemsJSONString = new ArrayList<>();
            for(int i=notificationItems.size()-1;i>=0;i--) {
                GCMNotificationItem item = notificationItems.get(i);
                itemsJSONString.add(item.toJSONString());
            }

            Set<String> persistSet = new HashSet<>();
            if(itemsJSONString.size() > 0) {
                if(Collections.addAll(persistSet, itemsJSONString.toArray(new String[0]))) {
                    PersistData.instance().putStringSet("NotificationList", persistSet);
                }
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    /**
     * Replaces the in-memory list with the items from the stored set and drops any string that
     * fromJsonString cannot turn into an item. It then sorts the list newest first by ts.
     */
    public void Load() {
        Set<String> persistSet = PersistData.instance().getStringSet("NotificationList", new HashSet<String>());
        if(persistSet == null) return;

        notificationItems.clear();
        Iterator<String> tmpIterator = persistSet.iterator();
        ArrayList<String> itemsJSONString = new ArrayList<>();
        while(tmpIterator.hasNext()) {
            itemsJSONString.add(tmpIterator.next());
        }

        for(int i=0;i<itemsJSONString.size();i++) {
            String stringJSON = itemsJSONString.get(i);
            GCMNotificationItem aItem = GCMNotificationItem.fromJsonString(stringJSON);
            if(aItem != null) {
                notificationItems.add(aItem);
            }
        }

        if(notificationItems.size() > 0) {
            Collections.sort(notificationItems, TimeStampComparator);
        }
    }

    /**
     * Opens the alert screen for the stored message. It returns early if the shown flag is set, if
     * no notification_info is stored, or for a ShipConfirmation type when no account is logged in.
     * A matching item that did not come from the last push is marked applied when it is a plain
     * message. The alert opens at once when the item names no target activity; otherwise it opens
     * only when the caller's simple class name matches that name, ignoring case.
     */
    public static void willShownNotificationDialog(Activity activity, String msgid) {
        if(PersistData.instance().getBoolean("hasShownNotificationDialog", false)) {
            return;
        }

        if(TextUtils.isEmpty(PersistData.instance().getString("notification_info", null))) return;

        String strMessageNotificationType = PersistData.instance().getString("notification_type", "");
        String strAlertTitle = PersistData.instance().getString("NOTIFICATION_ALERT_TITLE", "");
        String strInfo = PersistData.instance().getString("notification_info", null);
        if(strMessageNotificationType.equalsIgnoreCase("ShipConfirmation")) {
            if(!Account.hasLogin()) {
                return;
            }
        }

        String strActName = "";
        if(!TextUtils.isEmpty(msgid)) {
            GCMNotificationItem item = GCMNotificationManager.sharedController().getItem(msgid);
            if(item != null) {
                strActName = item.message_show_activity;
            }

            if(TextUtils.isEmpty(strActName)) {
                if(item != null && !item.bFromLastPush) {
                    if(GCMNotificationManager.sharedController().isMessageNotification(item)) {
                        GCMNotificationManager.sharedController().UpdateItem(msgid);
                    }
                }
            } else {
                // With a target activity set, the item is marked applied only while that activity
                // is the caller.
                if(item != null && !item.bFromLastPush && activity.getClass().getSimpleName().equalsIgnoreCase(item.message_show_activity)) {
                    if(GCMNotificationManager.sharedController().isMessageNotification(item)) {
                        GCMNotificationManager.sharedController().UpdateItem(msgid);
                    }
                }
            }
        }

        if(TextUtils.isEmpty(strInfo)) {
            return;
        }

        bStartFromNotification = false;
        if(TextUtils.isEmpty(strActName)) {
            Intent intentInfo = new Intent(CommonOperationManager.getCurrentContext(), NotificationAlert.class);
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString("notification_info", strInfo);
            if(!TextUtils.isEmpty(strAlertTitle)) {
                bundleInfo.putString("NOTIFICATION_ALERT_TITLE", strAlertTitle);
            }
            intentInfo.putExtras(bundleInfo);
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intentInfo);

            // Setting the flag and clearing the info make later calls return early until both are
            // stored again.
            PersistData.instance().putBoolean("hasShownNotificationDialog", true);
            PersistData.instance().putString("notification_info", null);
        } else if(activity.getClass().getSimpleName().equalsIgnoreCase(strActName)) {
            Intent intentInfo = new Intent(CommonOperationManager.getCurrentContext(), NotificationAlert.class);
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString("notification_info", strInfo);
            if(!TextUtils.isEmpty(strAlertTitle)) {
                bundleInfo.putString("NOTIFICATION_ALERT_TITLE", strAlertTitle);
            }
            intentInfo.putExtras(bundleInfo);
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intentInfo);

            PersistData.instance().putBoolean("hasShownNotificationDialog", true);
            PersistData.instance().putString("notification_info", null);
        }
    }

    /**
     * An item counts as a plain message when it carries no update address URL, push URI or order
     * id. A null item also counts as a plain message.
     */
    public boolean isMessageNotification(GCMNotificationItem item) {
        if(item == null) {
            return true;
        } else {
            if(!TextUtils.isEmpty(item.update_address_url)) {
                return false;
            } else if(!TextUtils.isEmpty(item.push_uri)) {
                return false;
            } else if(!TextUtils.isEmpty(item.order_id)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the id of the channel created in the constructor.
     */
    public String getPushMessageChannel() {
        return PUSH_MESSAGE_CHANNEL;
    }
}
