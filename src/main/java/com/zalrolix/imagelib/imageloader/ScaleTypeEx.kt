/*
 * Two scale options, NONE and FIT_WIDTH, with no logic attached.
 */
package com.zalrolix.imagelib.imageloader

enum class ScaleTypeEx {
    NONE,
    FIT_WIDTH
}
