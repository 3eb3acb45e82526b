/*
 * Builds Ktor clients for mutual TLS, taking no parameters.
 */
package com.alletia.vpn.core.network.httpclient.api.client

import io.ktor.client.HttpClient

interface MtlsHttpClientFactory {
    fun create(): HttpClient
}
