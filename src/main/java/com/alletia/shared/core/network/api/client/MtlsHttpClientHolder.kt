package com.alletia.shared.core.network.api.client

import io.ktor.client.HttpClient

/**
 * Holder for the HTTP client built over an mTLS connection.
 */
interface MtlsHttpClientHolder {
    var client: HttpClient

    /**
     * Callers check this before using the client, since it stays unusable until create has run.
     */
    fun isReady(): Boolean

    fun create()

    fun close()
}
