/*
 * Holds a row's view binding so the adapter can cast it back.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ItemViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root)
