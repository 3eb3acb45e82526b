/*
 * Fetches a site's favicon as raw bytes: the URL is normalized, reduced to its domain and sent to
 * a favicon service with a 64-pixel size, and any failure is logged and reported as null.
 */
package com.alletia.shared.core.network.impl

import co.touchlab.kermit.Logger
import com.alletia.shared.core.network.api.FaviconGetter
import com.alletia.shared.core.util.extractDomain
import com.alletia.shared.core.util.normalizeUrl
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.CancellationException

class FaviconGetterImpl(private val httpClient: HttpClient) : FaviconGetter {

    private val logger = Logger.withTag(TAG)
    /**
     * Returns null instead of throwing on any failure, including URL parsing and non-2xx body
     * reads; CancellationException is rethrown.
     */
    override suspend fun getFavicon(url: String): ByteArray? {
        return try {
            val domain = url.normalizeUrl().extractDomain()
            // The domain is appended as-is, with no encoding, between the service prefix and the
            // size parameter.
            val faviconUrl = "$GOOGLE_FAVICON_SERVICE$domain$GOOGLE_FAVICON_SIZE"
            httpClient.get(faviconUrl).body<ByteArray>()
        } catch (e: CancellationException) {
            // This comes before the general catch so coroutine cancellation keeps propagating
            // instead of being logged and turned into null.
            throw e
        } catch (e: Exception) {
            logger.e(e) { "Failed to fetch favicon for $url" }
            null
        }
    }

    companion object {
        private const val TAG = "FaviconGetterImpl"
        /**
         * This is read once, when the companion initializes. An override must end exactly where
         * the domain value begins.
         */
        private val GOOGLE_FAVICON_SERVICE = System.getProperty("alletia.favicons") ?: "https://www.google.com/s2/favicons?domain="
        private const val GOOGLE_FAVICON_SIZE = "&sz=64"
    }
}
