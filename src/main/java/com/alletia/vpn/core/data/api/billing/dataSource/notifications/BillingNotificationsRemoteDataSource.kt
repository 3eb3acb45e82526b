/*
 * Posts a push notification token to the billing API as JSON and reports the outcome as an
 * ApiResult. A non-success status is thrown as an ApiException, so it lands in the same catch as
 * network or serialization failures. BillingErrorMapper then turns each of these into an
 * ApiResult.Error.
 */
package com.alletia.vpn.core.data.api.billing.dataSource.notifications

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.core.data.api.billing.model.notifications.PushNotificationTokenRequestDto
import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class BillingNotificationsRemoteDataSource(
    private val httpClient: HttpClient,
    private val mapper: BillingErrorMapper
) {
    suspend fun saveToken(body: PushNotificationTokenRequestDto): ApiResult<Unit, ApiError> {
        return try {
            val response = httpClient.post {
                url("devices/push-token")
                setBody(body)
                contentType(ContentType.Application.Json)
            }
            // Any 2xx status counts as success, and the response body is ignored. For any other
            // status, the body text is read so the mapper can see it.
            if (response.status.isSuccess()) ApiResult.Success(Unit)
            else throw ApiException(response.status, response.bodyAsText())
        } catch (e: Exception) {
            // No exception escapes this method, so callers only need to check the returned
            // ApiResult.
            ApiResult.Error(mapper.map(e))
        }
    }
}
