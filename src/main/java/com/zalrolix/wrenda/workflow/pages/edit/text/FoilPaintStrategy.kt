/*
 * Decodes the foil background once and turns it into a repeating BitmapShader sized to a view, so
 * text drawn with the paint takes on the foil texture.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import com.zalrolix.wrenda.R

class FoilPaintStrategy(paramContext: Context) {

    private var bitmap: Bitmap

    init {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565 // 使用占用内存更低的解码方案 内存占用：原来的 1/2
        }
        // Decoded once in the constructor and kept for the object's lifetime.
        bitmap = BitmapFactory.decodeResource(paramContext.resources, R.drawable.foil_text_bg, options)
    }

    fun setPaintShader(w: Int, h: Int, paint: Paint) {
        // createScaledBitmap rejects non-positive sizes, so a zero-size call leaves the paint
        // unchanged.
        if (w > 0 && h > 0) {
            // Allocates a new scaled bitmap on every call.
            val resizeBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false)
            // The bitmap already matches w by h, so REPEAT only affects drawing outside that area.
            paint.shader = BitmapShader(resizeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }
}
