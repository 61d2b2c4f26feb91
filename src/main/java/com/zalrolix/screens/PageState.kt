/*
 * Page states: Loading and Complete are singletons, and Error carries its Throwable.
 */
package com.zalrolix.screens

sealed class PageState() {
    object Loading : PageState()
    class Error(val e: Throwable) : PageState()
    object Complete : PageState()
}
