/*
 * Three request states: started, completed with optional data, or failed with a Throwable.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

sealed class RequestState {
    object Start : RequestState()
    class Complete(val data: Any? = null) : RequestState()
    class Error(val e: Throwable) : RequestState()
}
