/*
 * Fetches the current user's profile from the relative path profile/info and wraps it in an
 * ApiResult. The base URL must come from the HttpClient's own setup, because no host is given
 * here. Any exception, including one from deserializing the body, is turned into an ApiError by
 * BillingErrorMapper.
 */
package com.alletia.shared.core.data.dataSource.billingApi

import com.alletia.shared.core.data.model.billingApi.UserProfileDto
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.ContentType
import io.ktor.http.contentType

class RemoteUserDataSource(
    private val httpClient: HttpClient,
    private val mapper: BillingErrorMapper,
) {

    suspend fun getProfile(): ApiResult<UserProfileDto, ApiError> {
        return try {
            val response = httpClient.get("profile/info") {
                contentType(ContentType.Application.Json)
            }.body<UserProfileDto>()
            ApiResult.Success(data = response)
        } catch (error: Exception) {
            ApiResult.Error(error = mapper.map(error))
        }
    }
}
