/*
 * Posts a token refresh request with Ktor and returns either the decoded refresh response or an
 * ApiError, so callers handle failures as values instead of catching exceptions.
 */
package com.alletia.shared.core.data.dataSource.session

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.core.data.api.billing.model.auth.request.AuthRefreshRequestDto
import com.alletia.vpn.core.data.api.billing.model.auth.response.AuthRefreshResponseDto

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class RemoteSessionDataSource(
    val httpClient: HttpClient,
    val mapper: BillingErrorMapper
) {

    suspend fun refreshTokens(body: AuthRefreshRequestDto): ApiResult<AuthRefreshResponseDto, ApiError> =
        try {
            val response = httpClient.post("auth/refresh") {
                setBody(body)
                contentType(ContentType.Application.Json)
            }
            // Decoding the body inside the try means a malformed response payload also ends up as
            // an Error.
            ApiResult.Success(response.body<AuthRefreshResponseDto>())
        } catch (e: Exception) {
            // Any Exception thrown while sending or decoding is converted by the mapper rather
            // than rethrown.
            ApiResult.Error(mapper.map(e))
        }
}
