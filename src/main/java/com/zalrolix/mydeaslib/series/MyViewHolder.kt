/*
 * Open base holder type that the adapters here constrain their holders to.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
