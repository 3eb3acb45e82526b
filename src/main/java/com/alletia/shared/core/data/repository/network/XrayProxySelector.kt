package com.alletia.shared.core.data.repository.network

import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class XrayProxySelector(
    private val proxyInboundPortProvider: ProxyInboundPortProvider,
    private val proxyType: Proxy.Type = Proxy.Type.SOCKS
) : ProxySelector() {

    override fun select(uri: URI?): List<Proxy> {
        // Read on each select call, so a changed or cleared port applies to the next lookup.
        val port = proxyInboundPortProvider.port
        if (port <= 0) {
            return listOf(Proxy.NO_PROXY)
        }
        return listOf(
            Proxy(
                proxyType,
                InetSocketAddress("127.0.0.1", port)
            )
        )
    }

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
    }
}
