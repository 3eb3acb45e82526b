/*
 * Turns any thrown Throwable into an ApiError holding a string code. An HTTP conflict from
 * ApiException becomes the region-conflict name, and other ApiExceptions have their raw body read
 * as a billing error. Timeouts, other I/O failures, serialization failures and everything else map
 * to fixed ApiErrorCodes.
 */
package com.alletia.shared.core.data.repository.vpn.api

import com.alletia.shared.core.data.model.api.ApiErrorCodes
import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.vpn.core.data.api.billing.model.error.BillingErrorDto
import com.alletia.shared.core.domain.model.vpn.api.ApiError
import com.alletia.vpn.core.domain.vpn.api.model.ClientApiError
import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.SocketTimeoutException

class ClientApiErrorMapper(private val json: Json) {

    fun map(t: Throwable): ApiError {
        // Branch order matters: SocketTimeoutException is a subclass of IOException, so it must be
        // tested first, or timeouts would be reported as no internet.
        val errCode = when (t) {
            is ApiException -> if (t.status == HttpStatusCode.Conflict) ClientApiError.REGION_CONFLICT.name else mapBillingError(t)

            is SocketTimeoutException -> ApiErrorCodes.TIMEOUT.code
            is IOException -> ApiErrorCodes.NO_INTERNET.code

            is SerializationException -> ApiErrorCodes.SERIALIZATION.code
            else -> ApiErrorCodes.UNKNOWN.code
        }
        return ApiError(errCode)
    }

    /**
     * A rawBody that fails to decode gives UNKNOWN.
     */
    private fun mapBillingError(ex: ApiException): String {
        // runCatching catches any decode failure and turns it into null instead of rethrowing it.
        val serializeRes = runCatching { json.decodeFromString<BillingErrorDto>(ex.rawBody) }.getOrNull()
        // A null error passes null to fromCode.
        return BillingErrorCodes.fromCode(serializeRes?.error).code
    }
}
