/*
 * Sends a promocode as a JSON body in a POST to the relative path profile/promocode through the
 * injected Ktor client, then parses the reply into PromocodeDto. The caller gets either Success
 * wrapping that parsed reply or Error built by errorMapper from whatever exception the request or
 * parsing raised.
 */
package com.alletia.shared.feature.account.data.datasource.remote

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.shared.feature.account.data.dto.promocode.request.PromocodeBodyRequestDto
import com.alletia.shared.feature.account.data.dto.promocode.response.PromocodeDto
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException

class PromocodeRemoteDataSource(
    private val httpClient: HttpClient,
    private val errorMapper: BillingErrorMapper
) {
    /**
     * Failures never throw to the caller. Any Exception from the request or body parsing becomes
     * ApiResult.Error through errorMapper; cancellation is rethrown.
     */
    suspend fun sendPromocode(promocode: String): ApiResult<PromocodeDto, ApiError> {
        return try {
            val response: PromocodeDto =
                httpClient.post("profile/promocode") {
                    // Marks the body as JSON so the client's JSON serializer is chosen for the DTO
                    // passed to setBody.
                    contentType(ContentType.Application.Json)
                    setBody(PromocodeBodyRequestDto(promocode))
                }.body()

            ApiResult.Success(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error(errorMapper.map(e))
        }
    }
}
