/*
 * Builds Ktor clients on a freshly built OkHttp engine whose routing and name resolution depend on
 * the optional collaborators supplied. With a port provider, connections go through a SOCKS proxy
 * selector. Without one, every connection is direct. A host resolver, when present, replaces
 * OkHttp's DNS lookup. Configuration is then layered in a fixed order: the shared base config, the
 * API plugin, the caller's block, and timing last.
 */
package com.alletia.shared.core.network.impl.client

import com.alletia.shared.core.data.repository.network.XrayProxySelector
import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import com.alletia.vpn.core.domain.network.dns.HostResolver
import com.alletia.vpn.core.network.httpclient.api.client.HttpClientFactory
import com.alletia.vpn.core.network.httpclient.impl.plugins.apiPlugin
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.net.Proxy

class HttpClientFactoryImpl(
    private val proxyInboundPortProvider: ProxyInboundPortProvider?,
    private val hostResolver: HostResolver?,
    private val baseConfig: HttpClientConfig<*>.() -> Unit,
) : HttpClientFactory {

    override fun create(config: HttpClientConfig<*>.() -> Unit): HttpClient = HttpClient(OkHttp) {
        engine {
            preconfigured = OkHttpClient.Builder().apply {
                if (proxyInboundPortProvider != null) {
                    proxySelector(XrayProxySelector(proxyInboundPortProvider, Proxy.Type.SOCKS))
                } else {
                    proxy(Proxy.NO_PROXY)
                }
                if (hostResolver != null) {
                    dns(hostResolver.toOkHttpDns())
                }
                // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
                protocols(listOf(Protocol.HTTP_1_1))
            }.build()
        }
        // The shared config runs before the caller's block, so per-client settings are applied
        // after it.
        baseConfig(this)
        apiPlugin()
        config()
        install(HttpTimingPlugin)
    }
}
