package com.alletia.shared.core.data.model.vpn.api

/**
 * Outcome of a remote API call: the decoded body, or the mapped API error.
 */
sealed class ApiResult<out T, out E> {
    /**
     * Nothing in the unused slot lets Success<T> stand for any ApiResult<T, E>.
     */
    data class Success<out T>(val data: T) : ApiResult<T, Nothing>()
    data class Error<out E>(val error: E) : ApiResult<Nothing, E>()
}
