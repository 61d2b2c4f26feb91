/*
 * Exception type carrying only a message, for backend-related failures.
 */
package com.zalrolix.utils

class BackendException(message: String): Exception(message)
