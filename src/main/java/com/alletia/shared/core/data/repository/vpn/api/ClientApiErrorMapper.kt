package com.alletia.shared.core.data.repository.vpn.api

import com.alletia.shared.core.data.model.api.ApiErrorCodes
import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.data.model.vpn.api.ClientApiErrorDto
import com.alletia.shared.core.domain.model.vpn.api.ApiError
import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.SocketTimeoutException

class ClientApiErrorMapper(private val json: Json) {

    fun map(t: Throwable): ApiError {
        // SocketTimeoutException is a subclass of IOException, so it must be checked first or
        // timeouts would be reported as NO_INTERNET.
        val errCode = when (t) {
            is ApiException -> mapBillingError(t)

            is SocketTimeoutException -> ApiErrorCodes.TIMEOUT.code
            is IOException -> ApiErrorCodes.NO_INTERNET.code

            is SerializationException -> ApiErrorCodes.SERIALIZATION.code
            else -> ApiErrorCodes.UNKNOWN.code
        }
        return ApiError(errCode)
    }

    /**
     * A rawBody that fails to decode throws SerializationException out of map itself rather than
     * falling into the SERIALIZATION branch.
     */
    private fun mapBillingError(ex: ApiException): String {
        val serializeRes = json.decodeFromString<ClientApiErrorDto>(ex.rawBody)
        // A null errorType passes null to fromCode.
        return BillingErrorCodes.fromCode(serializeRes.errorType?.name).code
    }
}
