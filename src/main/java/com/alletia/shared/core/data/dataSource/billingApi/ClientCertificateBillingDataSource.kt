/*
 * Sends a client certificate request to the billing API and wraps the reply in an ApiResult. A 402
 * reply becomes a subscription-required error before the body is read. Any other reply is decoded
 * from JSON with the injected Json. Any exception thrown by the request or by decoding goes to
 * mapClientCertificateError, which also maps a 402 carried by an ApiException.
 */
package com.alletia.shared.core.data.dataSource.billingApi

import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.shared.feature.auth.data.dto.request.ClientCertRequestDto
import com.alletia.shared.feature.auth.data.dto.response.ClientCertResponseDto
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.Json

class ClientCertificateBillingDataSource(
    private val httpClient: HttpClient,
    private val errorMapper: BillingErrorMapper,
    private val json: Json,
) {
    suspend fun requestClientCertificate(
        baseUrl: String,
        accessToken: String,
        request: ClientCertRequestDto,
    ): ApiResult<ClientCertResponseDto, ApiError> {
        return try {
            val response: HttpResponse = httpClient.post("${baseUrl}profile/cert") {
                contentType(ContentType.Application.Json)
                setBody(request)
                header(HttpHeaders.Authorization, "Bearer $accessToken")
            }
            // This check runs before reading the body, so a 402 reply never reaches the decoder.
            if (response.status == HttpStatusCode.PaymentRequired) {
                return ApiResult.Error(ApiError(code = BillingErrorCodes.SUBSCRIPTION_REQUIRED.code))
            }
            val textBody = response.bodyAsText()
            // The raw text is decoded with the injected Json, so that instance's settings apply; a
            // malformed or mismatched body throws and is handled by the catch below.
            val serializeRes: ClientCertResponseDto = json.decodeFromString<ClientCertResponseDto>(textBody)
            ApiResult.Success(data = serializeRes)
        } catch (error: Exception) {
            ApiResult.Error(error = mapClientCertificateError(error, errorMapper))
        }
    }
}
