/*
 * Binds a holder to a real list index and is told whether the list repeats.
 */
package com.zalrolix.screens.changelayout

import androidx.recyclerview.widget.RecyclerView

interface OnBindViewHolder<H : RecyclerView.ViewHolder> {
    fun apply(holder: H, realPosition: Int, infinitySize: Boolean)
}
