/*
 * TextView that, once given a FoilPaintStrategy, reapplies the foil shader to its own text paint
 * each time its size changes.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PageTextView : AppCompatTextView {

    constructor(paramContext: Context) : this(paramContext, null)

    constructor(paramContext: Context, paramAttributeSet: AttributeSet?) : super(paramContext, paramAttributeSet)

    // 设置后在尺寸变化时为画笔设置箔纹着色器
    var foilPaintStrategy: FoilPaintStrategy? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        foilPaintStrategy?.apply {
            // A strategy assigned after layout has no effect until the next size change.
            setPaintShader(w, h, paint)
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
