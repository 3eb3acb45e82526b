/*
 * Turns a subscription response body into a list of ParsedVlessConfig values, each holding a
 * display name, an optional icon and a JSON config string. parse first unwraps base64 when the
 * body is neither JSON nor share links, then sends JSON bodies to parseReadyConfigs and share-link
 * bodies to parseShareLinks. Share links go through ShareLinkConverter; the first outbound is
 * extracted, stripped of sendThrough and nulls, and wrapped by VlessConfigTemplate.build. Ready
 * JSON configs only get their proxy tag normalized. Both paths name entries through
 * splitIconAndName, falling back to "Server N".
 */
package com.alletia.shared.feature.vlessSubscription.data.parser

import com.alletia.shared.core.util.decodeBase64OrNull
import com.alletia.shared.feature.vlessSubscription.domain.model.ParsedVlessConfig
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.repository.ShareLinkConverter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class SubscriptionConfigParser(
    private val shareLinkConverter: ShareLinkConverter,
    private val json: Json,
) {

    /**
     * VlessSubscriptionException passes through unchanged, and any other exception is wrapped as
     * ParseFailed with the cause kept. An empty result becomes EmptyResponse, for example when
     * every share link fails conversion.
     */
    suspend fun parse(rawBody: String): Result<List<ParsedVlessConfig>> = try {
        val payload = resolvePayload(rawBody)
        val configs = when {
            payload.startsWith("{") || payload.startsWith("[") -> parseReadyConfigs(payload)
            // A scheme found anywhere in the text selects share-link parsing. parseShareLinks then
            // keeps only lines that start with a scheme, and throws UnsupportedFormat if there are
            // none.
            SUPPORTED_SCHEMES.any { payload.contains(it) } -> parseShareLinks(payload)
            else -> throw VlessSubscriptionException(VlessSubscriptionError.UnsupportedFormat)
        }
        if (configs.isEmpty()) {
            Result.failure(VlessSubscriptionException(VlessSubscriptionError.EmptyResponse))
        } else {
            Result.success(configs)
        }
    } catch (exception: VlessSubscriptionException) {
        Result.failure(exception)
    } catch (exception: Exception) {
        Result.failure(VlessSubscriptionException(VlessSubscriptionError.ParseFailed, exception))
    }

    /**
     * Text that already looks like JSON or starts with a scheme is returned trimmed as it is.
     * Otherwise a base64 decode is tried, and the trimmed input is kept when decoding fails or
     * yields blank text.
     */
    private fun resolvePayload(rawBody: String): String {
        val trimmed = rawBody.trim()
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) return trimmed
        if (SUPPORTED_SCHEMES.any { trimmed.startsWith(it) }) return trimmed
        val decoded = trimmed.decodeBase64OrNull()?.trim()
        return if (decoded.isNullOrEmpty()) trimmed else decoded
    }

    private suspend fun parseShareLinks(payload: String): List<ParsedVlessConfig> {
        val links = payload.lineSequence()
            .map { it.trim() }
            .filter { line -> SUPPORTED_SCHEMES.any { scheme -> line.startsWith(scheme) } }
            .toList()
        if (links.isEmpty()) throw VlessSubscriptionException(VlessSubscriptionError.UnsupportedFormat)

        // Links that the converter rejects, or whose output has no outbound, are dropped silently.
        // The index still counts them, so fallback names follow link position: if the first link
        // is dropped, the second is still "Server 2".
        return links.mapIndexedNotNull { index, link ->
            val outbound = shareLinkConverter.toOutboundJson(link)
                .mapCatching { extractOutbound(it) }
                .getOrNull()
                ?: return@mapIndexedNotNull null
            // Remark priority is a sendThrough string on the outbound, then the link fragment,
            // then the tag, then the fallback. sendThrough is read here, before sanitizedOutbound
            // removes it.
            val rawRemark = outbound.stringOrNull(SEND_THROUGH_KEY)
                ?: remarkFromLink(link)
                ?: outbound.stringOrNull("tag")
                ?: "$FALLBACK_REMARK ${index + 1}"
            val (emoji, name) = splitIconAndName(rawRemark)
            ParsedVlessConfig(
                remark = name,
                icon = emoji,
                configJson = json.encodeToString(JsonObject.serializer(), VlessConfigTemplate.build(outbound.sanitizedOutbound())),
            )
        }
    }

    // Removes the `sendThrough` key and any null values from the outbound.
    private fun JsonObject.sanitizedOutbound(): JsonObject =
        JsonObject(this.filterKeys { it != SEND_THROUGH_KEY }).withoutNulls()

    /**
     * Recurses through nested objects and arrays, dropping every JsonNull value; all other
     * primitives are kept as they are.
     */
    private fun JsonObject.withoutNulls(): JsonObject =
        JsonObject(mapNotNull { (key, value) ->
            when (value) {
                JsonNull -> null
                is JsonObject -> key to value.withoutNulls()
                is JsonArray -> key to value.withoutNulls()
                else -> key to value
            }
        }.toMap())

    private fun JsonArray.withoutNulls(): JsonArray =
        JsonArray(mapNotNull { element ->
            when (element) {
                JsonNull -> null
                is JsonObject -> element.withoutNulls()
                is JsonArray -> element.withoutNulls()
                else -> element
            }
        })

    /**
     * A malformed body throws from parseToJsonElement and parse reports it as ParseFailed. Array
     * elements that are not objects are skipped, so an array of only primitives yields an empty
     * list and then EmptyResponse.
     */
    private fun parseReadyConfigs(payload: String): List<ParsedVlessConfig> {
        val element = json.parseToJsonElement(payload)
        val configs = when (element) {
            is JsonArray -> element.filterIsInstance<JsonObject>()
            is JsonObject -> listOf(element)
            else -> throw VlessSubscriptionException(VlessSubscriptionError.UnsupportedFormat)
        }
        return configs.mapIndexed { index, config ->
            val rawRemark = config.stringOrNull(REMARKS_KEY) ?: "$FALLBACK_REMARK ${index + 1}"
            val (emoji, name) = splitIconAndName(rawRemark)
            ParsedVlessConfig(
                remark = name,
                icon = emoji,
                configJson = json.encodeToString(JsonObject.serializer(), normalizeProxyTag(config)),
            )
        }
    }

    /**
     * Accepts three shapes: an array, taking its first object; an object with outbounds, taking
     * the first object outbound; or a bare object that has "protocol". Throwing here makes
     * mapCatching in parseShareLinks drop the link.
     */
    private fun extractOutbound(convertedJson: String): JsonObject {
        val element = json.parseToJsonElement(convertedJson)
        val outbound = when (element) {
            is JsonArray -> element.filterIsInstance<JsonObject>().firstOrNull()
            is JsonObject -> {
                val outbounds = VlessConfigTemplate.outboundsOf(element)
                    ?.filterIsInstance<JsonObject>()
                // An empty or missing outbounds list falls back to treating the object itself as
                // the outbound, but only if it has "protocol".
                outbounds?.firstOrNull() ?: element.takeIf { it.containsKey("protocol") }
            }
            else -> null
        }
        return outbound ?: throw VlessSubscriptionException(VlessSubscriptionError.ParseFailed)
    }

    // When no outbound is tagged "proxy", renames the first non-reserved outbound to "proxy" and
    // points routing rules that used its old tag at "proxy" as well.
    private fun normalizeProxyTag(config: JsonObject): JsonObject {
        val outbounds = VlessConfigTemplate.outboundsOf(config)?.filterIsInstance<JsonObject>()
            ?: return config
        if (outbounds.any { it.stringOrNull("tag") == "proxy" }) return config

        // The first outbound whose tag is not in VlessConfigTemplate.RESERVED_TAGS becomes the
        // proxy; if every tag is reserved, the config is returned unchanged.
        val proxyOutbound = outbounds.firstOrNull { it.stringOrNull("tag") !in VlessConfigTemplate.RESERVED_TAGS }
            ?: return config
        val originalTag = proxyOutbound.stringOrNull("tag")

        // Identity comparison ensures that only the chosen object is retagged, even if another
        // outbound has equal content.
        val updatedOutbounds = outbounds.map { outbound ->
            if (outbound === proxyOutbound) JsonObject(outbound + ("tag" to JsonPrimitive("proxy"))) else outbound
        }
        val updatedConfig = config.toMutableMap()
        updatedConfig["outbounds"] = JsonArray(updatedOutbounds)
        // When the chosen outbound had no tag, no routing rule can refer to it, so routing is left
        // as is.
        if (originalTag != null) {
            (config["routing"] as? JsonObject)?.let { routing ->
                updatedConfig["routing"] = retagRouting(routing, originalTag)
            }
        }
        return JsonObject(updatedConfig)
    }

    private fun retagRouting(routing: JsonObject, originalTag: String): JsonObject {
        // Missing or non-array rules leave routing unchanged. Rules that are not objects, or that
        // point at other tags, are copied unchanged.
        val rules = routing["rules"] as? JsonArray ?: return routing
        val retaggedRules = rules.map { rule ->
            if (rule is JsonObject && rule.stringOrNull("outboundTag") == originalTag) {
                JsonObject(rule + ("outboundTag" to JsonPrimitive("proxy")))
            } else rule
        }
        val updatedRouting = routing.toMutableMap()
        updatedRouting["rules"] = JsonArray(retaggedRules)
        return JsonObject(updatedRouting)
    }

    /**
     * Takes the text after the first '#'. No '#', or a blank fragment, gives null so the next
     * fallback applies.
     */
    private fun remarkFromLink(link: String): String? =
        link.substringAfter('#', "").takeIf { it.isNotBlank() }?.let(::decodePercentEncoding)

    /**
     * Collects raw bytes and decodes them once at the end, so an escaped multi-byte UTF-8 sequence
     * becomes a single character. '+' is not turned into a space.
     */
    private fun decodePercentEncoding(value: String): String {
        if ('%' !in value) return value
        val bytes = ArrayList<Byte>()
        var index = 0
        while (index < value.length) {
            val char = value[index]
            // Requires two characters after the '%'. A '%' without two valid hex digits after it
            // is kept as a literal character.
            if (char == '%' && index + 2 < value.length) {
                val escapedByte = value.substring(index + 1, index + 3).toIntOrNull(16)
                if (escapedByte != null) {
                    bytes.add(escapedByte.toByte())
                    index += 3
                    continue
                }
            }
            char.toString().encodeToByteArray().forEach(bytes::add)
            index++
        }
        return bytes.toByteArray().decodeToString()
    }

    /**
     * Tries a leading icon run first, then a trailing one, and splits only when both icon and name
     * are non-empty. For "<flag emoji> Berlin", the space stops the run, so the icon is the flag
     * and the name is "Berlin". A remark made only of icon characters is returned whole as the
     * name with no icon.
     */
    private fun splitIconAndName(raw: String): Pair<String?, String> {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null to FALLBACK_REMARK
        val leadingLength = leadingIconLength(trimmed)
        if (leadingLength > 0) {
            val emoji = trimmed.substring(0, leadingLength).trim()
            val name = trimmed.substring(leadingLength).trim()
            if (emoji.isNotEmpty() && name.isNotEmpty()) return emoji to name
        }
        val trailingStart = trailingIconStart(trimmed)
        if (trailingStart < trimmed.length) {
            val emoji = trimmed.substring(trailingStart).trim()
            val name = trimmed.substring(0, trailingStart).trim()
            if (emoji.isNotEmpty() && name.isNotEmpty()) return emoji to name
        }
        return null to trimmed
    }

    private fun leadingIconLength(text: String): Int {
        var index = 0
        while (index < text.length && isIconPart(text[index])) index++
        return index
    }

    private fun trailingIconStart(text: String): Int {
        var index = text.length
        while (index > 0 && isIconPart(text[index - 1])) index--
        return index
    }

    /**
     * Counts surrogate halves and every character at or above U+2000 as icon parts. Text in
     * scripts above that point, such as CJK, is therefore also treated as an icon, while ASCII and
     * spaces end a run.
     */
    private fun isIconPart(char: Char): Boolean =
        char.isHighSurrogate() ||
            char.isLowSurrogate() ||
            char.code >= 0x2000

    /**
     * Only string primitives are returned; numbers, booleans and JsonNull give null.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

    private companion object {
        /**
         * Used both for the prefix checks in resolvePayload and parseShareLinks and for the looser
         * contains check in parse.
         */
        val SUPPORTED_SCHEMES = listOf("vless://", "vmess://", "trojan://", "ss://")
        const val REMARKS_KEY = "remarks"
        const val SEND_THROUGH_KEY = "sendThrough"
        const val FALLBACK_REMARK = "Server"
    }
}
