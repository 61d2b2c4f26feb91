/*
 * Scales its drawable so it covers the whole frame, using the larger of the width and height
 * ratios, and centres it vertically. The centred position is then shifted by extraDy, which is
 * capped at the vertical overflow. This is recomputed on every frame change.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlin.math.abs
import kotlin.math.max

class CropImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var extraDy: Float = 0f

    constructor(context: Context) : this(context, null)

    /**
     * Without a drawable there are no intrinsic sizes, so the default framing is used.
     */
    override fun setFrame(frameLeft: Int, frameTop: Int, frameRight: Int, frameBottom: Int): Boolean {
        if (drawable == null) {
            return super.setFrame(frameLeft, frameTop, frameRight, frameBottom)
        }
        // 移除 view 中的冗余区域
        val height: Float = (frameBottom - frameTop).toFloat()
        val width: Float = drawable.intrinsicWidth.toFloat()
        val picHeight: Float = drawable.intrinsicHeight.toFloat()
        val sH: Float = (frameRight - frameLeft).toFloat() / width
        val oH = height / picHeight
        // Example: a 300x200 frame with a 600x1000 drawable gives ratios 0.5 and 0.2, so scale is
        // 0.5. The scaled height is 500, and dy is (200-500)/2 = -150.
        val scale = max(sH, oH)

        val viewMatrix = imageMatrix
        viewMatrix.setScale(scale, scale)

        // dy 表示需要移除冗余
        val dy: Float = (height - (picHeight * scale)) / 2
        // Offsets within one pixel are not translated. Only an extraDy larger than |dy| is
        // clamped, and the clamped value is written back to the field. With dy -150 and extraDy
        // 50, the shift is -200.
        if (abs(dy) > 1.0f) {
            if (extraDy > abs(dy)) {
                extraDy = abs(dy)
            }
            Log.i("CropImageView", "dy= $dy  extraDy= $extraDy")
            viewMatrix.postTranslate(0.0f, dy - extraDy)
        }
        imageMatrix = viewMatrix
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom)
    }

}
