/*
 * Represents an operation outcome: success with data, loading, or an error with a code, a message
 * and an optional suspend retry.
 */
package com.alletia.vpn.core.common

sealed class Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>()
    data class Error(
        val statusCode: Int = 0,
        val message: String,
        val retryAction: (suspend () -> Unit)? = null,
    ) : Resource<Nothing>()

    data object Loading : Resource<Nothing>()
}
