package com.alnoro.wrenda.commonlibrary.tools.graphics

import kotlin.math.abs

object GeometryUtils {
    /**
     * Tells whether any of the "margins" exceeds the threshold in absolute value
     */
    @JvmOverloads
    fun isSkew(margins: FloatArray?, threshold: Float = 0F): Boolean {
        // A null array counts as not skewed; an empty one returns false too.
        if (margins == null) {
            return false
        }
        return margins.any { abs(it) > threshold }
    }
}
