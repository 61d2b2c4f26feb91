/*
 * Pairs a device type string with an android.util.Size; both fields are mutable.
 */
package com.zalrolix.wrenda.info

import android.util.Size

data class DeviceSizeInfo(var deviceType: String,
                          var size: Size)
