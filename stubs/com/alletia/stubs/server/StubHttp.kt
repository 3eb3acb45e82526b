// Stand-in plumbing (not the project's code): the small request/reply layer over the JDK's
// com.sun.net.httpserver that the stub billing, master, DNS-over-HTTPS, subscription and favicon
// routes share. Errors go out in the {"error","message"} shape the client's error mappers read.
package com.alletia.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** A refused request: [code] is an error code name the client knows (e.g. INVALID_EMAIL). */
internal class Fail(val status: Int, val code: String, message: String) : Exception(message)

internal class Reply(
    val status: Int,
    val body: ByteArray,
    val type: String = JSON,
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        const val JSON = "application/json"
        fun json(value: JsonElement, status: Int = 200) = Reply(status, value.toString().toByteArray())
    }
}

internal class Call(val exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { part ->
            fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
            decode(part.substringBefore('=')) to decode(part.substringAfter('=', ""))
        }
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun json(): JsonObject = runCatching { Json.parseToJsonElement(body.decodeToString()).jsonObject }
        .getOrElse { throw Fail(400, "VALIDATION_ERROR", "a JSON object is expected") }

    fun param(name: String): String = query[name] ?: throw Fail(400, "VALIDATION_ERROR", "query parameter $name is missing")
}

internal fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonObject.required(key: String): String = text(key) ?: throw Fail(400, "VALIDATION_ERROR", "$key is missing")

/** Serves every path of [server] through [route]; null means 404. */
internal fun HttpServer.route(route: (Call) -> Reply?) {
    createContext("/") { exchange ->
        val reply = try {
            route(Call(exchange)) ?: throw Fail(404, "NOT_FOUND", "no route for ${exchange.requestMethod} ${exchange.requestURI.path}")
        } catch (fail: Fail) {
            Reply.json(buildJsonObject { put("error", fail.code); put("message", fail.message) }, fail.status)
        } catch (e: Exception) {
            Reply.json(buildJsonObject { put("error", "INTERNAL_ERROR"); put("message", e.toString()) }, 500)
        }
        exchange.use {
            it.responseHeaders.set("Content-Type", reply.type)
            reply.headers.forEach { (name, value) -> it.responseHeaders.set(name, value) }
            it.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) it.responseBody.write(reply.body)
        }
    }
}
