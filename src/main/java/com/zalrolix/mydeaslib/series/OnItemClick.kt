/*
 * Click callback carrying its debounce interval, 500 by default, which BaseAdapter passes to
 * NoDoubleClickListener.
 */
package com.zalrolix.mydeaslib.series

import android.view.View

abstract class OnItemClick<DATA>(val clickInterval: Int = 500) {
    abstract operator fun invoke(view: View, position: Int, item: DATA)
}
