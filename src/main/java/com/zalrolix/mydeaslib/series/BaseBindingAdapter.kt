/*
 * Fixes the base adapter's holder type to BindingViewHolder over a ViewBinding.
 */
package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

abstract class BaseBindingAdapter<VB  : ViewBinding, T> : BaseAdapter<BindingViewHolder<VB>, T>()
