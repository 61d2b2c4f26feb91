/*
 * Turns Int resource ids into colors, using the application context by default, and into strings
 * through FPLocalize.
 */
package com.zalrolix.utils

import android.content.Context

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.FPLocalize

fun Int.resourceToColor(context: Context = AppInfo.getApplication()) = context.resources.getColor(this)

fun Int.resourceToString() = FPLocalize.getString(this)
