package com.alnoro.wrenda.commonlibrary.tools.lang

/** Returns Elapsed time **/
fun getTimeSince(from: Long?): Long = System.currentTimeMillis() - (from ?: 0)
