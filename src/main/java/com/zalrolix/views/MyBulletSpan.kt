/*
 * A bullet span that draws a filled circle with its own radius, gap and x position, and can use a
 * separate color. getLeadingMargin reserves the indent on every line. drawLeadingMargin draws the
 * bullet only on the line where the span starts, then restores the paint's color and style.
 */
package com.zalrolix.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.BulletSpan

class MyBulletSpan(
        val gapWidth1: Int = STANDARD_GAP_WIDTH,
        val color1: Int = STANDARD_COLOR,
        val wantColor: Boolean = false,
        val bulletRadius1: Int = STANDARD_BULLET_RADIUS,
        val xPosition: Int = 0
) : BulletSpan() {

    override fun getLeadingMargin(first: Boolean): Int {
        // The indent is the diameter plus the gap. With the defaults this is 2*4+2 = 10 px.
        return 2 * bulletRadius1 + gapWidth1
    }

    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Only the line where this span starts gets a bullet, so a paragraph that wraps has one
        // bullet. The text must be Spanned.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = paint.style
            var oldColor = 0

            if (this.wantColor) {
                oldColor = paint.color
                paint.color = color1
            }

            paint.style = Paint.Style.FILL

            if (layout != null) {
                layout.getLineForOffset(start)
            }

            // The bullet is centered between the line's top and bottom. For example, top 0 and
            // bottom 30 give 15.
            val yPosition = (top + bottom) / 2f
            // Uses the constructor's xPosition instead of the margin x passed in, so the bullet
            // stays at a fixed position.
            val xPosition = xPosition.toFloat()
            canvas.drawCircle(xPosition, yPosition, bulletRadius1.toFloat(), paint)

            if (this.wantColor) {
                paint.color = oldColor
            }

            // The paint is shared with text drawing, so its style is put back.
            paint.style = style
        }
    }

    companion object {
        private const val STANDARD_BULLET_RADIUS = 4// standard bullet radius is 4 px

        const val STANDARD_GAP_WIDTH = 2// standard gap is 2 px
        /**
         * Applied only when wantColor is true.
         */
        private const val STANDARD_COLOR = 0// default color
    }
}
