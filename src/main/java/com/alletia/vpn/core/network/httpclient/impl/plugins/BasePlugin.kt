package com.alletia.vpn.core.network.httpclient.impl.plugins

import co.touchlab.kermit.Logger as KermitLogger
import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Shared client setup: every request goes to the billing base URL, carries the device headers, and
 * is retried, timed out, logged without bodies or bearer tokens and decoded as JSON.
 */
fun HttpClientConfig<*>.basePlugin(
    billingBaseUrlProvider: BillingBaseUrlProvider,
    deviceInfoHolder: DeviceInfoHolder
) {
    // Non-2xx responses are returned rather than thrown, so callers must check the status
    // themselves.
    expectSuccess = false

    defaultRequest {
        url(billingBaseUrlProvider.getBaseUrl())
        // The device info is read once per header, on each request.
        header("X-Device-Id", deviceInfoHolder.deviceInfo.id)
        header("X-Device-Model", deviceInfoHolder.deviceInfo.model)
        header("X-Device-Brand", deviceInfoHolder.deviceInfo.brand)
    }

    install(HttpRequestRetry) {
        maxRetries = 2
        // Linear backoff: one second per retry attempt
        delayMillis { retry -> retry * 1_000L }

        // Retries only on exceptions or 5xx responses, at most twice, so a request runs up to
        // three times.
        retryOnExceptionOrServerErrors(maxRetries = 2)
    }

    install(HttpTimeout) {
        requestTimeoutMillis = 20_000L
        socketTimeoutMillis = 20_000L
    }

    install(Logging) {
        logger = object : Logger {
            override fun log(message: String) {
                KermitLogger.i(message, tag = "Ktor")
            }
        }

        // HEADERS logs no bodies, so token payloads stay out of the log, and the bearer token
        // is masked.
        level = LogLevel.HEADERS
        sanitizeHeader { header -> header == HttpHeaders.Authorization }
    }

    install(ContentNegotiation) {
        json(
            Json {
                // Response fields not declared in the model are skipped instead of failing
                // decoding.
                ignoreUnknownKeys = true
            }
        )
    }
}
