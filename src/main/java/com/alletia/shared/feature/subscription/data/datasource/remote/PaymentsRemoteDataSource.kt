/*
 * Wraps two billing HTTP calls, one fetching tariffs and one acknowledging a Google purchase, so
 * that each returns an ApiResult instead of throwing. Any Exception raised while building, sending
 * or decoding a request becomes an ApiError through the mapper.
 */
package com.alletia.shared.feature.subscription.data.datasource.remote

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.shared.feature.subscription.data.dto.AcknowledgeGooglePurchaseRequestDto
import com.alletia.shared.feature.subscription.data.dto.PaymentsTariffsResponseDto
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.datastore.api.GlobalDataStore

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.flow.first

class PaymentsRemoteDataSource(
    private val httpClient: HttpClient,
    private val dataStore: GlobalDataStore,
    private val errorMapper: BillingErrorMapper,
) {

    suspend fun getTariffs(platform: String): ApiResult<PaymentsTariffsResponseDto, ApiError> {
        return try {
            // Takes only the first language value the data store emits, lowercased, so the request
            // is sent once with the current setting.
            val lang = dataStore.getLanguage().first().lowercase()
            val response = httpClient.get {
                url("payments/tariffs")
                parameter("app", platform)
                parameter("lang", lang)
            }.body<PaymentsTariffsResponseDto>()
            ApiResult.Success(response)
        } catch (e: Exception) {
            // Errors from reading the language also land here, since that read sits inside the
            // same try.
            ApiResult.Error(errorMapper.map(e))
        }
    }

    suspend fun acknowledgeGooglePurchase(
        request: AcknowledgeGooglePurchaseRequestDto,
    ): ApiResult<Unit, ApiError> {
        return try {
            // The response body is not read, so success here means only that post returned without
            // an exception.
            httpClient.post {
                url("payments/acknowledge-google-iap")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            ApiResult.Success(Unit)
        } catch (e: Exception) {
            ApiResult.Error(errorMapper.map(e))
        }
    }
}
