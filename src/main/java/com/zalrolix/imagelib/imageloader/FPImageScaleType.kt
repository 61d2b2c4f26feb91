/*
 * Six scale modes, with no logic attached to the constants.
 */
package com.zalrolix.imagelib.imageloader

enum class FPImageScaleType {
    NONE,

    NONE_SAFE,

    IN_SAMPLE_POWER_OF_2,

    IN_SAMPLE_INT,

    EXACTLY,

    EXACTLY_STRETCHED
}
