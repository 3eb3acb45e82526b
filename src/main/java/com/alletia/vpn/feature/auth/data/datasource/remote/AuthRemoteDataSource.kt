package com.alletia.vpn.feature.auth.data.datasource.remote

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.data.remote.api.dto.sirius.auth.request.AuthInitiateRequestDto
import com.alletia.vpn.feature.auth.data.dto.request.AuthConfirmRequestDto
import com.alletia.vpn.feature.auth.data.dto.response.AuthConfirmResponseDto
import com.alletia.vpn.feature.auth.data.dto.response.AuthInitiateResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException

/**
 * Remote data source for authentication API.
 */
class AuthRemoteDataSource(
    private val httpClient: HttpClient,
    private val errorMapper: BillingErrorMapper
) {

    /**
     * Step 1: Send auth request.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun initiateAuth(
        request: AuthInitiateRequestDto
    ): ApiResult<AuthInitiateResponseDto, ApiError> {
        // Every exception from sending or decoding is turned into ApiResult.Error through
        // errorMapper, so callers get a result rather than a throw. CancellationException is
        // rethrown, so a cancelled coroutine stops.
        return try {
            // The path is relative, so it resolves against whatever default base URL the injected
            // HttpClient is configured with.
            val response: HttpResponse = httpClient.post("auth/initiate") {
                // The JSON content type lets Ktor's content negotiation serialize the DTO passed
                // to setBody.
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            // body() infers AuthInitiateResponseDto from the return type; a body that fails to
            // decode throws and ends up in the catch.
            ApiResult.Success(response.body())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error(errorMapper.map(e))
        }
    }

    /**
     * Step 2: Confirm auth.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun confirmAuth(
        request: AuthConfirmRequestDto
    ): ApiResult<AuthConfirmResponseDto, ApiError> {
        // Uses the same error handling as initiateAuth, where cancellation is rethrown.
        return try {
            val response: HttpResponse = httpClient.post("auth/confirm") {
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            ApiResult.Success(response.body())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error(errorMapper.map(e))
        }
    }
}
