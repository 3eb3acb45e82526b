/*
 * Builds Ktor clients on OkHttp that present the client certificate from the injected key store
 * and trust the system CAs plus the stored root and intermediate CAs. create combines key
 * managers, the trust manager from trustManager() and a TLS context. It then sets up OkHttp with
 * that context, a SOCKS proxy selector fed by the inbound port provider, and HTTP/1.1 only.
 * trustManager copies the platform's default issuers and the stored CAs into a fresh in-memory
 * trust store.
 */
package com.alletia.vpn.core.network.httpclient.impl.client

import com.alletia.shared.core.data.repository.network.XrayProxySelector
import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.vpn.core.network.httpclient.api.client.MtlsHttpClientFactory
import com.alletia.vpn.core.network.httpclient.impl.plugins.apiPlugin
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.net.Proxy
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class MtlsHttpClientFactoryImpl(
    private val certificateSource: X509CertificateSource,
    private val keyStore: KeyStore,
    private val proxyInboundPortProvider: ProxyInboundPortProvider,
) : MtlsHttpClientFactory {

    /**
     * The client certificate and trusted CAs are read once here, so a new certificate needs a new
     * client. An empty key store gives a client that presents no certificate.
     */
    override fun create(): HttpClient {
        // The key entry is stored without a password, so the key managers are opened with null.
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, null) }
            .keyManagers
        // OkHttp takes the trust manager alongside the socket factory, so one instance feeds both
        // the TLS context and the builder below.
        val trustManager = trustManager()
        val sslContext = SSLContext.getInstance("TLS").apply {
            init(keyManagers, arrayOf(trustManager), null)
        }

        return HttpClient(OkHttp) {
            engine {
                // Requests go through the SOCKS inbound whose port the provider supplies, and only
                // HTTP/1.1 is offered to servers.
                preconfigured = OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.socketFactory, trustManager)
                    .proxySelector(XrayProxySelector(proxyInboundPortProvider, Proxy.Type.SOCKS))
                    .protocols(listOf(Protocol.HTTP_1_1))
                    .build()
            }
            // Non-2xx responses do not throw here, so callers must inspect the status themselves.
            expectSuccess = false
            apiPlugin()
            install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true })
            }
            install(HttpTimeout) {
                // Both the whole request and each socket read or write are limited to 20 seconds.
                // No connect timeout is set here.
                requestTimeoutMillis = 20_000L
                socketTimeoutMillis = 20_000L
            }
        }
    }

    // Trusts the system CAs plus the stored root and intermediate of the client chain.
    private fun trustManager(): X509TrustManager {
        // A trust manager built with a null store uses the platform's default CAs, and its
        // accepted issuers are those CA certificates.
        val systemCas = x509TrustManager(null).acceptedIssuers.toList()
        // listOfNotNull drops whichever stored CA is absent, so with none stored only the system
        // CAs are trusted.
        val storedCas = listOfNotNull(certificateSource.getRootCa(), certificateSource.getIntermediateCa())
        // load(null, null) makes an empty store. Aliases come from list position, so 140 system
        // CAs plus root and intermediate become ca-0 to ca-141, with the root at ca-140.
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        (systemCas + storedCas).forEachIndexed { index, cert -> trustStore.setCertificateEntry("ca-$index", cert) }
        return x509TrustManager(trustStore)
    }

    /**
     * Returns the first X509 trust manager the default factory yields for the given store, and
     * first() throws NoSuchElementException if there is none.
     */
    private fun x509TrustManager(trustStore: KeyStore?): X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trustStore) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()
}
