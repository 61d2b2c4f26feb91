/*
 * Exception thrown by checkCrucialData when a required value is null.
 */
package com.zalrolix.utils

class MissingCrucialDataException(message: String): Exception(message)
