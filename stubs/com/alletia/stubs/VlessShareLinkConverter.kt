// Stands in for the proxy core's share-link conversion (ShareLinkConverter): converts vless:// links
// to an outbound JSON object; links of other schemes fail, and the subscription parser skips them.
package com.alletia.stubs

import com.alletia.shared.feature.vlessSubscription.domain.repository.ShareLinkConverter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.URLDecoder

internal class VlessShareLinkConverter : ShareLinkConverter {

    override suspend fun toOutboundJson(link: String): Result<String> = runCatching {
        require(link.startsWith(SCHEME)) { "Unsupported share link scheme" }
        convert(link.removePrefix(SCHEME)).toString()
    }

    // uuid@host:port[/]?key=value&...#remark
    private fun convert(body: String): JsonObject {
        val remark = decode(body.substringAfter('#', ""))
        val main = body.substringBefore('#')
        val uuid = decode(main.substringBefore('@'))
        val hostPort = main.substringAfter('@').substringBefore('?').removeSuffix("/")
        val host = hostPort.substringBeforeLast(':').removeSurrounding("[", "]")
        val port = hostPort.substringAfterLast(':').toInt()
        require(uuid.isNotEmpty() && host.isNotEmpty()) { "Incomplete vless link" }
        val params = main.substringAfter('?', "").split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val network = params["type"] ?: "tcp"
        val security = params["security"] ?: "none"

        return buildJsonObject {
            put("protocol", "vless")
            if (remark.isNotBlank()) put("sendThrough", remark)
            putJsonObject("settings") {
                putJsonArray("vnext") {
                    add(buildJsonObject {
                        put("address", host)
                        put("port", port)
                        putJsonArray("users") {
                            add(buildJsonObject {
                                put("id", uuid)
                                put("encryption", params["encryption"] ?: "none")
                                opt("flow", params["flow"])
                            })
                        }
                    })
                }
            }
            putJsonObject("streamSettings") {
                put("network", network)
                put("security", security)
                when (security) {
                    "tls" -> putJsonObject("tlsSettings") {
                        opt("serverName", params["sni"])
                        opt("fingerprint", params["fp"])
                        params["alpn"]?.takeIf { it.isNotEmpty() }?.let { alpn ->
                            putJsonArray("alpn") { alpn.split(',').forEach { add(it) } }
                        }
                    }
                    "reality" -> putJsonObject("realitySettings") {
                        opt("serverName", params["sni"])
                        opt("fingerprint", params["fp"])
                        opt("publicKey", params["pbk"])
                        opt("shortId", params["sid"])
                        opt("spiderX", params["spx"])
                    }
                }
                when (network) {
                    "ws" -> putJsonObject("wsSettings") {
                        opt("path", params["path"])
                        params["host"]?.takeIf { it.isNotEmpty() }?.let { putJsonObject("headers") { put("Host", it) } }
                    }
                    "grpc" -> putJsonObject("grpcSettings") {
                        opt("serviceName", params["serviceName"])
                        if (params["mode"] == "multi") put("multiMode", true)
                    }
                    "httpupgrade", "xhttp", "splithttp" -> putJsonObject("${network}Settings") {
                        opt("path", params["path"])
                        opt("host", params["host"])
                        opt("mode", params["mode"].takeIf { network != "httpupgrade" })
                    }
                }
            }
        }
    }

    private fun JsonObjectBuilder.opt(key: String, value: String?) {
        if (!value.isNullOrEmpty()) put(key, value)
    }

    // Percent-decoding that keeps '+' as it is.
    private fun decode(value: String): String = URLDecoder.decode(value.replace("+", "%2B"), Charsets.UTF_8)

    private companion object {
        const val SCHEME = "vless://"
    }
}
