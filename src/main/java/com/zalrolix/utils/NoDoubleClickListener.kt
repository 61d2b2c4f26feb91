/*
 * Passes a click to onNoDoubleClick only if more than timeZone ms (default 3000) have passed since
 * the last accepted click. For example, clicks at t, t+2000 and t+3500 accept the first and third.
 */
package com.zalrolix.utils

import android.view.View

import java.util.Calendar

abstract class NoDoubleClickListener(val timeZone: Int = 3000): View.OnClickListener{
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        if(currentTime - lastClickTime > timeZone) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }
    protected abstract fun onNoDoubleClick(v: View)

}
