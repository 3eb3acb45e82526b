// Stands in for the proxy core's delay test (RegionPingEngine, NodePinger): times a TCP connect to
// the server address and port named in each outbound JSON; reachability only, no traffic through it.
package com.alletia.stubs

import com.alletia.shared.core.domain.model.vpn.pinger.RegionPingNode
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionPingEngine
import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingRequest
import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingResult
import com.alletia.shared.feature.vlessSubscription.domain.repository.NodePinger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetSocketAddress
import java.net.Socket

internal class TcpRegionPingEngine : RegionPingEngine {
    /** The lowest connect time over the nodes; null when none answers. */
    override suspend fun ping(nodes: List<RegionPingNode>): Result<Long?> =
        Result.success(pingAll(nodes.map { it.outboundJson }).filterNotNull().minOrNull())
}

internal class TcpNodePinger : NodePinger {
    override suspend fun ping(requests: List<NodePingRequest>): Result<List<NodePingResult>> =
        Result.success(pingAll(requests.map { it.configJson }).zip(requests) { ms, request ->
            NodePingResult(request.configId, ms, if (ms == null) "unreachable" else null)
        })
}

private suspend fun pingAll(outboundJsons: List<String>): List<Long?> = coroutineScope {
    outboundJsons.map { json -> async(Dispatchers.IO) { outboundAddress(json)?.let { tcpConnectMillis(it) } } }.awaitAll()
}

private fun tcpConnectMillis(target: Pair<String, Int>): Long? = runCatching {
    val address = InetSocketAddress(target.first, target.second)
    Socket().use { socket ->
        val start = System.nanoTime()
        socket.connect(address, CONNECT_TIMEOUT_MS)
        (System.nanoTime() - start) / 1_000_000
    }
}.getOrNull()

/**
 * Server address and port of an outbound (settings.vnext[0] or settings.servers[0]); the JSON may be
 * the outbound itself or a config whose first outbound with a server is taken.
 */
internal fun outboundAddress(json: String): Pair<String, Int>? = runCatching {
    val root = Json.parseToJsonElement(json) as JsonObject
    val outbounds = (root["outbounds"] as? JsonArray)?.filterIsInstance<JsonObject>() ?: listOf(root)
    outbounds.firstNotNullOfOrNull { outbound ->
        val settings = outbound["settings"] as? JsonObject
        val server = ((settings?.get("vnext") ?: settings?.get("servers")) as? JsonArray)?.firstOrNull() as? JsonObject
        val address = (server?.get("address") as? JsonPrimitive)?.content
        val port = (server?.get("port") as? JsonPrimitive)?.content?.toIntOrNull()
        if (address != null && port != null) address to port else null
    }
}.getOrNull()

private const val CONNECT_TIMEOUT_MS = 3_000
