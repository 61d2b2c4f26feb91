/*
 * Gson-mapped layout values for sending a book to a friend: width, height, four edge positions, a
 * list of margins and an image url. Each property reads the JSON key named in its SerializedName
 * annotation.
 */
package com.zalrolix.wrenda.info

import com.google.gson.annotations.SerializedName

data class SendFriendBookInfo(@SerializedName("reorder_friend_width")
                              val reorderFriendWidth: Float,
                              @SerializedName("reorder_friend_height")
                              val reorderFriendHeight: Float,
                              @SerializedName("reorder_friend_bottom")
                              val reorderFriendBottom: Float,
                              @SerializedName("reorder_friend_left")
                              val reorderFriendLeft: Float,
                              @SerializedName("reorder_friend_top")
                              val reorderFriendTop: Float,
                              @SerializedName("margins")
                              val reorderFriendMargins: List<Float>,
                              @SerializedName("url")
                              val reorderFriendUrl: String,
                              @SerializedName("reorder_friend_right")
                              val reorderFriendRight: Float
)
