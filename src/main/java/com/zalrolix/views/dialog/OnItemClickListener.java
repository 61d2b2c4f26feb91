/*
 * Single-method callback that receives one DeluxeItem.
 */
package com.zalrolix.views.dialog;

public interface OnItemClickListener {
   void onItemClick(DeluxeItem item);
}
