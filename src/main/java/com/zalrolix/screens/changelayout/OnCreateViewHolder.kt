/*
 * Builds a view holder for the given parent and view type.
 */
package com.zalrolix.screens.changelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface OnCreateViewHolder<H : RecyclerView.ViewHolder> {
    fun apply(parent: ViewGroup, viewType: Int): H
}
