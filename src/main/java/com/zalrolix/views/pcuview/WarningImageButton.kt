/*
 * An image view that shows or hides itself for the warning strategy, using GONE when hidden so it
 * takes no layout space.
 */
package com.zalrolix.views.pcuview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

open class WarningImageButton (context: Context, attrs: AttributeSet): AppCompatImageView(context, attrs), IWarningShowStrategy {

    override fun showView(show: Boolean) {
        this.visibility = if (show) View.VISIBLE else View.GONE
    }
}
