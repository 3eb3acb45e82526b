/*
 * Minimal client setup with no base URL, device headers, retries or JSON decoding, only a
 * 20-second timeout and logging under its own tag; non-2xx responses are returned rather than
 * thrown.
 */
package com.alletia.vpn.core.network.httpclient.impl.plugins

import co.touchlab.kermit.Logger as KermitLogger
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging

fun HttpClientConfig<*>.cleanPlugin() {
    expectSuccess = false

    install(HttpTimeout) {
        requestTimeoutMillis = 20_000L
        socketTimeoutMillis = 20_000L
    }

    install(Logging) {
        logger = object : Logger {
            override fun log(message: String) {
                KermitLogger.i(message, tag = "KtorClean")
            }
        }
        // INFO logs request and response lines without headers or bodies.
        level = LogLevel.INFO
    }
}
