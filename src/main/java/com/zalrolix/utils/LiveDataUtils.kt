/*
 * Removes every observer registered by this owner before observing, so repeated calls leave only
 * the newest one.
 */
package com.zalrolix.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.clearObserve(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(lifecycleOwner)
    observe(lifecycleOwner, observer)
  }
