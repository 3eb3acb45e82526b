/*
 * Supports the client factory with a plugin that logs status, method, URL and elapsed milliseconds
 * for each call, and an adapter from HostResolver to OkHttp's Dns. The plugin stores a start time
 * in the request attributes when the request is sent and reads it back when the response arrives.
 */
package com.alletia.shared.core.network.impl.client

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.network.dns.HostResolver
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.util.AttributeKey
import okhttp3.Dns
import java.net.InetAddress

private val startTimeKey = AttributeKey<Long>("HttpClientFactory.startTime")

internal val HttpTimingPlugin: ClientPlugin<Unit> = createClientPlugin("HttpTimingPlugin") {
    onRequest { request, _ ->
        request.attributes.put(startTimeKey, System.currentTimeMillis())
    }
    val log = Logger.withTag("HttpClientFactory")
    onResponse { response ->
        val startTime = response.call.request.attributes.getOrNull(startTimeKey) ?: return@onResponse
        val elapsed = System.currentTimeMillis() - startTime
        val request = response.call.request
        log.d { "[${response.status.value}] ${request.method.value} ${request.url} — ${elapsed}ms" }
    }
}

// Falls back to the system resolver when no resolved address can be parsed.
internal fun HostResolver.toOkHttpDns(): Dns = Dns { hostname ->
    val addresses = resolve(hostname).mapNotNull { ip ->
        runCatching { InetAddress.getByName(ip) }.getOrNull()
    }
    addresses.ifEmpty { Dns.SYSTEM.lookup(hostname) }
}
