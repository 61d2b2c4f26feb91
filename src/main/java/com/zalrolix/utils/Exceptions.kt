/*
 * Returns the value if it is non-null, otherwise throws MissingCrucialDataException.
 */
package com.zalrolix.utils

@JvmOverloads
fun<T> checkCrucialData(obj: T?, msg: String = ""):T? = obj ?: throw MissingCrucialDataException(msg)
