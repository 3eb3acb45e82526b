/*
 * Fetches a subscription document over HTTP with Ktor and reports the outcome as a Result instead
 * of throwing. fetch sends a GET with headers from the provider, turns non-success statuses and
 * blank bodies into failures, and on success pairs the body text with metadata parsed from
 * response headers. Most header values pass through decodeIfBase64; the update interval is parsed
 * as an integer and user info is kept as sent.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.remote

import com.alletia.shared.core.util.decodeBase64OrNull
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException

class VlessSubscriptionRemoteDataSource(
    private val client: HttpClient,
    private val headersProvider: SubscriptionHeadersProvider
) {
    suspend fun fetch(url: String): Result<SubscriptionResponse> {
        return try {
            val response = client.get(url) {
                // The provider is asked for headers on every call, so each request carries
                // whatever it returns at that moment.
                headersProvider.build().forEach { (key, value) -> header(key, value) }
            }
            // Any status outside 2xx fails with RequestFailed without reading the body.
            if (!response.status.isSuccess()) {
                Result.failure(
                    VlessSubscriptionException(
                        VlessSubscriptionError.RequestFailed
                    )
                )
            } else {
                val body = response.bodyAsText()
                // Whitespace-only bodies also count as empty, so "\n  " yields EmptyResponse.
                if (body.isBlank()) {
                    Result.failure(
                        VlessSubscriptionException(
                            VlessSubscriptionError.EmptyResponse
                        )
                    )
                } else {
                    Result.success(
                        SubscriptionResponse(
                            body = body,
                            headers = readSubscriptionHeaders(response)
                        )
                    )
                }
            }
        } catch (exception: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; without it the catch below would
            // turn cancellation into a RequestFailed result.
            throw exception
        } catch (exception: Exception) {
            // Other exceptions, such as network or body-read errors, become RequestFailed with the
            // original exception attached as the cause.
            Result.failure(
                VlessSubscriptionException(
                    VlessSubscriptionError.RequestFailed,
                    exception
                )
            )
        }
    }

    private fun readSubscriptionHeaders(response: HttpResponse): SubscriptionResponseHeaders {
        val newUrl = response.headers["new-url"]?.decodeIfBase64()
        val newDomain = response.headers["new-domain"]?.decodeIfBase64()
        val profileTitle = response.headers["profile-title"]?.decodeIfBase64()
        // A missing or non-numeric value gives null: " 12 " becomes 12, but "12h" becomes null.
        val updateIntervalHours = response.headers["profile-update-interval"]
            ?.trim()
            ?.toIntOrNull()
        // Unlike the other headers, this value is neither trimmed nor decoded.
        val subscriptionUserInfo = response.headers["subscription-userinfo"]
        val announce = response.headers["announce"]?.decodeIfBase64()
        return SubscriptionResponseHeaders(
            newUrl = newUrl,
            newDomain = newDomain,
            profileTitle = profileTitle,
            profileUpdateIntervalHours = updateIntervalHours,
            userInfoRaw = subscriptionUserInfo,
            announce = announce
        )
    }

    // Values marked with a "base64:" prefix (any case) are decoded; on decode failure the raw value is kept.
    private fun String.decodeIfBase64(): String? {
        val trimmed = trim()
        // Blank header values become null rather than empty strings.
        if (trimmed.isEmpty()) return null
        val prefix = "base64:"
        return if (trimmed.startsWith(prefix, ignoreCase = true)) {
            val payload = trimmed.substring(prefix.length)
            // The fallback keeps the "base64:" prefix in the returned value.
            payload.decodeBase64OrNull() ?: trimmed
        } else {
            trimmed
        }
    }
}
