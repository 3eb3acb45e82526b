// Stand-in for the master ("client API") server (not the project's code): regions, their nodes,
// region holds, sessions and Xray profiles, served over HTTPS to clients whose certificate chains to
// the stub CA. Node outbounds point at local TCP listeners that accept and close, so pings measure a
// real connect.
package com.alletia.stubs.server

import com.alletia.shared.core.data.model.vpn.api.ClientApiXrayProfiles
import com.alletia.vpn.core.domain.vpn.routing.model.ConnectionDNS
import com.sun.net.httpserver.HttpsExchange
import java.net.ServerSocket
import java.security.cert.X509Certificate
import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal class StubNode(val domain: String, val profile: String, val socket: ServerSocket) {
    /** The client matches nodes to ids by the first DNS label of the domain. */
    val id: String get() = domain.substringBefore('.')
}

internal class StubRegion(val key: String, val iso: String, val name: String, val nodes: List<StubNode>)

internal class StubMaster(private val regions: List<StubRegion>) {

    private class Session(val uuid: String, var expiration: Instant)

    /** Regions each client (certificate subject) holds, and its session per region. */
    private val held = HashMap<String, MutableSet<String>>()
    private val sessions = HashMap<Pair<String, String>, Session>()
    private val conflicts = HashSet<String>()

    @Synchronized
    fun heldRegions(): Set<String> = held.values.flatten().toSet()

    @Synchronized
    fun conflictOnNextHold(key: String) {
        conflicts += key
    }

    @Synchronized
    fun route(call: Call): Reply? {
        val cert = (call.exchange as HttpsExchange).sslSession.peerCertificates.first() as X509Certificate
        val client = cert.subjectX500Principal.name
        val path = call.path
        return when {
            call.method == "GET" && path == "/client/profile/regions" -> regionsReply()
            call.method == "GET" && path == "/v1/client/nodes" ->
                Reply.json(JsonArray(region(call.param("region")).nodes.filter { !it.socket.isClosed }.map { JsonPrimitive(it.id) }))
            call.method == "GET" && path.startsWith("/client/profile/") -> {
                val name = path.removePrefix("/client/profile/")
                val regionKey = call.query["region"]
                if (regionKey == null) nodesReply(region(name)) else profile(client, region(regionKey), name)
            }
            path == "/client/region" && call.method == "POST" -> {
                val key = region(call.param("region")).key
                if (conflicts.remove(key) || !held.getOrPut(client) { mutableSetOf() }.add(key)) {
                    throw Fail(409, "REGION_CONFLICT", "region $key is already held by this client")
                }
                Reply.json(JsonObject(emptyMap()))
            }
            path == "/client/region" && call.method == "DELETE" -> {
                val key = region(call.param("region")).key
                held[client]?.remove(key)
                sessions.remove(client to key)
                Reply.json(JsonObject(emptyMap()))
            }
            path == "/client/session" && call.method == "POST" -> createSession(client, call.body.decodeToString())
            path == "/client/session" && call.method == "GET" -> sessionReply(session(client, call.param("region")))
            path == "/client/session/refresh" && call.method == "POST" ->
                sessionReply(session(client, call.param("region")).also { it.expiration = Instant.now().plusSeconds(SESSION_SECONDS) })
            else -> null
        }
    }

    private fun region(key: String) = regions.firstOrNull { it.key == key } ?: throw Fail(404, "NOT_FOUND", "unknown region $key")

    private fun session(client: String, key: String) =
        sessions[client to key] ?: throw Fail(404, "SESSION_NOT_FOUND", "no session in region $key")

    private fun regionsReply() = Reply.json(buildJsonObject {
        put("semver", "1.0.0")
        putJsonObject("regions") {
            regions.forEach { region ->
                putJsonObject(region.key) {
                    put("iso", region.iso)
                    put("node-key", region.key)
                    put("name", region.name)
                    put("description", "${region.nodes.size} local nodes")
                }
            }
        }
    })

    private fun nodesReply(region: StubRegion) = Reply.json(JsonArray(region.nodes.map { node ->
        buildJsonObject { put("domain", node.domain); put("profile", node.profile) }
    }))

    /** The body is a JSON string holding a node id of a region the client holds. */
    private fun createSession(client: String, body: String): Reply {
        val nodeId = body.trim().removeSurrounding("\"")
        val key = held[client].orEmpty().firstOrNull { key -> region(key).nodes.any { it.id == nodeId } }
            ?: throw Fail(404, "NOT_FOUND", "node $nodeId is in no region this client holds")
        val session = Session(UUID.randomUUID().toString(), Instant.now().plusSeconds(SESSION_SECONDS))
        sessions[client to key] = session
        return sessionReply(session)
    }

    private fun sessionReply(session: Session) = Reply.json(buildJsonObject {
        put("uuid", session.uuid)
        put("expiration", session.expiration.toString())
    })

    /** "00_base", a DNS profile of ClientApiXrayProfiles, or a node's own profile, as JSON text. */
    private fun profile(client: String, region: StubRegion, name: String): Reply {
        val dnsProfile = ClientApiXrayProfiles.entries.firstOrNull { it.profileName == name }
        val node = region.nodes.firstOrNull { it.profile == name }
        val json = when {
            name == BASE -> buildJsonObject {
                putJsonObject("log") { put("loglevel", "warning") }
                putJsonArray("inbounds") {
                    add(buildJsonObject {
                        put("tag", "socks"); put("listen", "127.0.0.1"); put("port", 10808); put("protocol", "socks")
                        putJsonObject("settings") { put("udp", true) }
                    })
                }
                putJsonArray("outbounds") {
                    add(buildJsonObject { put("tag", "direct"); put("protocol", "freedom") })
                    add(buildJsonObject { put("tag", "block"); put("protocol", "blackhole") })
                }
                putJsonObject("routing") { put("domainStrategy", "AsIs"); putJsonArray("rules") {} }
            }
            dnsProfile != null -> {
                val doh = dnsProfile.name.endsWith("Doh")
                val dns = ConnectionDNS.entries.firstOrNull { it.name.equals(dnsProfile.name.removeSuffix("Doh"), ignoreCase = true) }
                    ?: throw Fail(404, "NOT_FOUND", "no resolver for profile $name")
                buildJsonObject {
                    putJsonObject("dns") {
                        put("servers", buildJsonArray {
                            if (doh && dns.dohUrl != null) add(JsonPrimitive(dns.dohUrl))
                            else { add(JsonPrimitive(dns.primaryDns)); add(JsonPrimitive(dns.secondaryDns)) }
                        })
                    }
                }
            }
            node != null -> {
                val userId = sessions[client to region.key]?.uuid ?: UUID.nameUUIDFromBytes(client.toByteArray()).toString()
                buildJsonObject { putJsonArray("outbounds") { add(vlessOutbound(node.socket.localPort, userId)) } }
            }
            else -> throw Fail(404, "NOT_FOUND", "no profile $name in region ${region.key}")
        }
        return Reply.json(json)
    }

    companion object {
        const val BASE = "00_base"
        private const val SESSION_SECONDS = 3600L

        fun vlessOutbound(port: Int, userId: String) = buildJsonObject {
            put("tag", "proxy")
            put("protocol", "vless")
            putJsonObject("settings") {
                putJsonArray("vnext") {
                    add(buildJsonObject {
                        put("address", "127.0.0.1")
                        put("port", port)
                        putJsonArray("users") {
                            add(buildJsonObject { put("id", userId); put("encryption", "none"); put("flow", "") })
                        }
                    })
                }
            }
            putJsonObject("streamSettings") { put("network", "tcp"); put("security", "none") }
        }
    }
}
