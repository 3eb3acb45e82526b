package com.alletia.shared.feature.vlessSubscription.data.parser

import kotlinx.serialization.json.*

/**
 * Собирает полный JSON-конфиг движка вокруг готового `outbound` ноды.
 *
 * - Inbound `socks` на `127.0.0.1:[PLACEHOLDER_SOCKS_PORT]`.
 * - Outbound `proxy` — конфиг ноды, outbound `direct`/`block`/`dns-out` для служебного роутинга.
 * - Правила: DNS-запросы (порт 53) из `socks` уходят в `dns-out`, весь остальной трафик
 *   из `socks` — в `proxy`.
 *
 * Независима от Android API — собирает чистый [JsonObject].
 */
internal object VlessConfigTemplate {

    // Rule outboundTag values must match these tags exactly, or routing points at an outbound that
    // does not exist.
    const val PROXY_TAG = "proxy"
    const val SOCKS_TAG = "socks"
    const val DIRECT_TAG = "direct"
    const val BLOCK_TAG = "block"
    const val DNS_TAG = "dns-out"

    /** Порт-заглушка SOCKS-inbound. */
    const val PLACEHOLDER_SOCKS_PORT = 10808

    /** Служебные теги outbound-ов шаблона (кроме `proxy`). */
    val RESERVED_TAGS: Set<String> = setOf(DIRECT_TAG, BLOCK_TAG, DNS_TAG)

    /** Возвращает полный конфиг с переданным [nodeOutbound] на роли `proxy`. */
    fun build(nodeOutbound: JsonObject): JsonObject = buildJsonObject {
        putJsonObject("log") { put("loglevel", "warning") }
        putJsonArray("inbounds") { add(socksInbound()) }
        putJsonArray("outbounds") {
            // The proxy outbound goes first, so it comes before the service outbounds in the
            // array.
            add(nodeOutbound.tagged(PROXY_TAG))
            add(directOutbound())
            add(blockOutbound())
            add(dnsOutbound())
        }
        // Rules are checked in order, so the port-53 rule must stay ahead of the catch-all proxy
        // rule or DNS queries would go through the proxy.
        putJsonObject("routing") {
            put("domainStrategy", "IPIfNonMatch")
            putJsonArray("rules") {
                add(dnsRule())
                add(proxyRule())
            }
        }
        putJsonObject("dns") {
            putJsonArray("servers") {
                add("8.8.8.8")
                add("1.1.1.1")
            }
        }
    }

    /** SOCKS5-inbound без авторизации, с UDP, userLevel 8 и sniffing. */
    private fun socksInbound(): JsonObject = buildJsonObject {
        put("tag", SOCKS_TAG)
        put("listen", "127.0.0.1")
        // The config always listens on this fixed value; any other port has to be substituted into
        // the built JSON.
        put("port", PLACEHOLDER_SOCKS_PORT)
        put("protocol", "socks")
        putJsonObject("settings") {
            put("auth", "noauth")
            put("udp", true)
            put("userLevel", 8)
        }
        putJsonObject("sniffing") {
            put("enabled", true)
            putJsonArray("destOverride") {
                add("http")
                add("tls")
                add("fakedns")
            }
            put("routeOnly", false)
        }
    }

    /** Задаёт outbound-у `tag`, заменяя тот, что прислала нода. */
    private fun JsonObject.tagged(tag: String): JsonObject =
        JsonObject(this + ("tag" to JsonPrimitive(tag)))

    private fun directOutbound(): JsonObject = buildJsonObject {
        put("tag", DIRECT_TAG)
        put("protocol", "freedom")
        putJsonObject("settings") { put("domainStrategy", "UseIP") }
    }

    private fun blockOutbound(): JsonObject = buildJsonObject {
        put("tag", BLOCK_TAG)
        put("protocol", "blackhole")
        putJsonObject("settings") { putJsonObject("response") { put("type", "http") } }
    }

    private fun dnsOutbound(): JsonObject = buildJsonObject {
        put("tag", DNS_TAG)
        put("protocol", "dns")
    }

    private fun dnsRule(): JsonObject = buildJsonObject {
        put("type", "field")
        putJsonArray("inboundTag") { add(SOCKS_TAG) }
        // The port is written as a string, not a number.
        put("port", "53")
        put("outboundTag", DNS_TAG)
    }

    private fun proxyRule(): JsonObject = buildJsonObject {
        put("type", "field")
        putJsonArray("inboundTag") { add(SOCKS_TAG) }
        put("outboundTag", PROXY_TAG)
    }

    /** Массив `outbounds` конфига или `null`, если его нет или это не массив. */
    fun outboundsOf(config: JsonObject): JsonArray? = config["outbounds"] as? JsonArray
}
