/*
 * Binding holder typed to the general ViewBinding, open for subclassing.
 */
package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

open class MTBindingViewHolder(bing: ViewBinding) : BindingViewHolder<ViewBinding>(bing) {

}
