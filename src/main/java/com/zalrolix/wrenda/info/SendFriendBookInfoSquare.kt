/*
 * Groups the three square book sizes, each read by Gson from its own JSON key, into one value.
 */
package com.zalrolix.wrenda.info

import com.google.gson.annotations.SerializedName

data class SendFriendBookInfoSquare(
  @SerializedName(value = "po_6x6") val po6x6Info: SendFriendBookInfo,
  @SerializedName(value = "po_8x8") val po8x8Info: SendFriendBookInfo,
  @SerializedName(value = "po_12x12") val po12x12Info: SendFriendBookInfo
)
