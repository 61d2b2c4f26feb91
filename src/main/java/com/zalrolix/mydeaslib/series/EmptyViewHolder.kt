/*
 * Holder for a given view, adding nothing to MyViewHolder.
 */
package com.zalrolix.mydeaslib.series

import android.view.View

class EmptyViewHolder(emptyView: View) : MyViewHolder(emptyView) {

}
