/*
 * Turns any Throwable from a billing call into an ApiError that carries a code string.
 * ApiExceptions are mapped from the error field in their body, or from the HTTP status when the
 * body does not decode. Timeouts, other IO failures and serialization failures get generic codes,
 * and everything else becomes UNKNOWN.
 */
package com.alletia.vpn.core.data.api.billing.mapper

import com.alletia.shared.core.data.model.api.ApiErrorCodes
import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.model.error.BillingErrorDto
import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import io.ktor.client.plugins.HttpRequestTimeoutException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.SocketTimeoutException

class BillingErrorMapper(private val json: Json) {

    /**
     * The when branches are checked top to bottom, so the first type that matches decides the
     * code.
     */
    fun map(throwable: Throwable): ApiError {
        // Both timeouts are IOExceptions, so they are checked before IOException.
        val errCode = when (throwable) {
            is ApiException -> mapBillingError(throwable)

            is SocketTimeoutException, is HttpRequestTimeoutException -> ApiErrorCodes.TIMEOUT.code
            is IOException -> ApiErrorCodes.NO_INTERNET.code

            is SerializationException -> ApiErrorCodes.SERIALIZATION.code
            else -> ApiErrorCodes.UNKNOWN.code
        }
        // Only the code string is passed on; the original throwable is dropped.
        return ApiError(errCode)
    }

    // A body that does not decode falls back on the HTTP status.
    private fun mapBillingError(ex: ApiException): String = runCatching {
        // Any failure here, whether the body fails to decode or fromCode throws, falls through to
        // the status mapping below.
        BillingErrorCodes.fromCode(json.decodeFromString<BillingErrorDto>(ex.rawBody).error).code
    }.getOrElse {
        // For example, 402 gives SUBSCRIPTION_REQUIRED, 503 gives INTERNAL_ERROR, and 400 gives
        // UNKNOWN.
        when (ex.status.value) {
            401 -> BillingErrorCodes.UNAUTHORIZED
            402 -> BillingErrorCodes.SUBSCRIPTION_REQUIRED
            403 -> BillingErrorCodes.FORBIDDEN
            404 -> BillingErrorCodes.NOT_FOUND
            429 -> BillingErrorCodes.RATE_LIMIT_EXCEEDED
            in 500..599 -> BillingErrorCodes.INTERNAL_ERROR
            else -> BillingErrorCodes.UNKNOWN
        }.code
    }
}
