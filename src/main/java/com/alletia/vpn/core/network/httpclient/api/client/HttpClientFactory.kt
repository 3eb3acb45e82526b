/*
 * Builds Ktor clients, taking an optional configuration block that defaults to an empty one.
 */
package com.alletia.vpn.core.network.httpclient.api.client

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig

interface HttpClientFactory {
    fun create(config: HttpClientConfig<*>.() -> Unit = {}): HttpClient
}
