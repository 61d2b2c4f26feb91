package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

/**
 * A holder for one row inflated through its view binding; the row's views are reached through
 * binding, and the row itself is the binding's root.
 */
open class BindingViewHolder<VB : ViewBinding>(val binding: VB) : MyViewHolder(binding.root)
