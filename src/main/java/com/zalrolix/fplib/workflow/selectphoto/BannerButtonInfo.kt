/*
 * Carries four mutable floats; the photo-selection helper keeps separate portrait and landscape
 * sets.
 */
package com.zalrolix.fplib.workflow.selectphoto

class BannerButtonInfo(var xslot: Float, var yslot: Float, var wslot: Float, var hslot: Float)
