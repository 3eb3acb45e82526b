/*
 * Represents presentation state as none, loading, typed success, or an error carrying an optional
 * retry.
 */
package com.alletia.shared.core.common.model

sealed class HandlePresentationState<out T> {
    /**
     * Via covariant T, Nothing-typed cases fit every HandlePresentationState<T>.
     */
    data object None : HandlePresentationState<Nothing>()

    data object Loading : HandlePresentationState<Nothing>()

    data class Success<T>(val data: T) : HandlePresentationState<T>()

    data class Error(
        val statusCode: Int = 0,
        val message: String,
        val retryAction: (suspend () -> Unit)? = null,
    ) : HandlePresentationState<Nothing>()
}
