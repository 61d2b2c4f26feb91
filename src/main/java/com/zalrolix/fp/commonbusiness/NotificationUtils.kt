/*
 * Creates or updates Android notification channels from a JSON array of channel descriptions, at
 * most once per process. createNotificationChannelList reads each entry's name, type, priority and
 * desc and passes them to createNotificationChannel. That method looks up an existing channel
 * using the type string as the channel id. An existing channel only has its name and description
 * refreshed, while a new one gets an importance mapped from the priority word, plus lights and
 * vibration. The companion flag initialized is shared state that turns later calls into no-ops.
 */
package com.zalrolix.fp.commonbusiness

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import org.json.JSONArray

class NotificationUtils {
    companion object {
        /**
         * Set only after a non-empty list has been walked, so a null or empty first call still
         * lets a later call create the channels.
         */
        var initialized = false;
        fun createDefaultNotificationChannelList(channelList: JSONArray?) {
            if(initialized) return;
            // Returning here leaves initialized false, unlike a completed pass.
            if(channelList == null || channelList.length() == 0) return;
            val count = channelList.length()
            for (i in 0 until count) {
                channelList.getJSONObject(i).run {
                    val channelName = optString("name")
                    val channelType = optString("type")
                    val channelLevel = optString("priority")
                    val channelDesc = optString("desc")
                    // The type value is the channel id, so two entries with the same type hit the
                    // same channel: the second finds the first and only updates its name and
                    // description.
                    createNotificationChannel(channelName, channelType, channelLevel, channelDesc)
                }
            }
            initialized = true
        }

        private fun createNotificationChannel(channelName: String?, channelType: String, channelLevel: String?, channelDesc: String?) {
            val notificationManager = AppInfo.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                // Whether a channel with this id already exists chooses between the update path
                // and the create path.
                val channel: NotificationChannel? = notificationManager.getNotificationChannel(channelType)
                if (channel != null) {
                    var shouldReCreate = false
                    // The name is compared case-sensitively but the description ignoring case, so
                    // a description that differs only in letter case is not rewritten.
                    if (channelName != null && channelName != channel.name) {
                        channel.name = channelName
                        shouldReCreate = true
                    }
                    if (channelDesc != null && !channelDesc.equals(channel.description, ignoreCase = true)) {
                        channel.description = channelDesc
                        shouldReCreate = true
                    }
                    // The channel is deleted and created again under the same id only when a field
                    // changed, carrying the edited name and description; its importance is not
                    // recomputed from channelLevel.
                    if (shouldReCreate) {
                        notificationManager.deleteNotificationChannel(channelType)
                        notificationManager.createNotificationChannel(channel)
                    }
                } else {
                    // Mapping example: "urgent" gives IMPORTANCE_HIGH, "high" gives
                    // IMPORTANCE_DEFAULT, "medium" gives IMPORTANCE_LOW, "low" gives
                    // IMPORTANCE_MIN; any other word, or null, falls back to IMPORTANCE_DEFAULT.
                    val importance = when {
                        channelLevel.equals("high", ignoreCase = true) -> {
                            NotificationManager.IMPORTANCE_DEFAULT
                        }
                        channelLevel.equals("urgent", ignoreCase = true) -> {
                            NotificationManager.IMPORTANCE_HIGH
                        }
                        channelLevel.equals("medium", ignoreCase = true) -> {
                            NotificationManager.IMPORTANCE_LOW
                        }
                        channelLevel.equals("low", ignoreCase = true) -> {
                            NotificationManager.IMPORTANCE_MIN
                        }
                        else -> {
                            NotificationManager.IMPORTANCE_DEFAULT
                        }
                    }
                    val channelNew = NotificationChannel(channelType, channelName, importance)
                    channelNew.description = channelDesc
                    channelNew.enableLights(true)
                    channelNew.lightColor = Color.GREEN
                    channelNew.enableVibration(true)
                    channelNew.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                    notificationManager.createNotificationChannel(channelNew)
                }
            } catch (e: Exception) {
            }
        }
    }
}
