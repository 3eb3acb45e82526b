package com.alletia.shared.core.network.impl.client

import co.touchlab.kermit.Logger
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.vpn.core.network.httpclient.api.client.MtlsHttpClientFactory
import io.ktor.client.HttpClient
import kotlinx.coroutines.isActive

class MtlsHttpClientHolderImpl(
    private val factory: MtlsHttpClientFactory,
) : MtlsHttpClientHolder {

    private val logger = Logger.withTag(TAG)

    /**
     * Volatile publishes the assigned client to other threads; isReady stays false until the first
     * successful create, and is false again once the client is closed.
     */
    @Volatile
    override lateinit var client: HttpClient

    override fun isReady(): Boolean =
        ::client.isInitialized && client.isActive

    override fun create() {
        try {
            // On failure the exception is only logged, leaving any previous client in place and
            // isReady unchanged.
            client = factory.create()
        } catch (e: Exception) {
            logger.e(e) { "Failed to create mtls http client" }
        }
    }

    override fun close() {
        try {
            // Closing before any create throws UninitializedPropertyAccessException, which is
            // caught and logged here.
            client.close()
        } catch (e: Exception) {
            logger.e(e) { "Failed to recreate mtls http client" }
        }
    }

    companion object {
        private const val TAG = "MtlsHttpClientHolder"
    }
}
