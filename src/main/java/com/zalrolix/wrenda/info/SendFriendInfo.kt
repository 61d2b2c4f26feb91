/*
 * Holds the square and rectangle book options that Gson reads from one JSON object.
 */
package com.zalrolix.wrenda.info

import com.google.gson.annotations.SerializedName

data class SendFriendInfo(
    @SerializedName(value = "square") val square: SendFriendBookInfoSquare,
    @SerializedName(value = "rectangle") val rectangle: SendFriendBookInfoRectangle
)
