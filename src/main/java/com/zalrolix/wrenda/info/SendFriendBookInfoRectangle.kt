/*
 * Groups three SendFriendBookInfo entries, read by Gson from the keys po_5x7, po_6x8 and po_8x11.
 */
package com.zalrolix.wrenda.info

import com.google.gson.annotations.SerializedName

data class SendFriendBookInfoRectangle(
    @SerializedName("po_5x7")
    val po5x7Info: SendFriendBookInfo,
    @SerializedName("po_6x8")
    val po6x7Info: SendFriendBookInfo,
    @SerializedName("po_8x11")
    val po8x11Info: SendFriendBookInfo
)
