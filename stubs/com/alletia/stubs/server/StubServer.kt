// Stand-in for the project's outside servers (not the project's code), on free local ports:
// the DNS-over-HTTPS resolver that serves the bootstrap config TXT record, the billing API, the
// master ("client API") server over HTTPS with client certificates, a VLESS subscription URL and
// the favicon service. Tests start it in-process; StubServerMain.kt runs it as a program.
package com.alletia.stubs.server

import com.alletia.shared.core.common.environment.AppEnvironment
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsParameters
import com.sun.net.httpserver.HttpsServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLEncoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import org.xbill.DNS.TXTRecord
import org.xbill.DNS.Type

/**
 * @param configHost the name whose TXT record holds the bootstrap config; the client asks for
 *   `AppEnvironment.current.regionsDomain`.
 * @param maxDevices distinct X-Device-Id values one e-mail may sign in from.
 */
class StubServer(
    val configHost: String = AppEnvironment.current.regionsDomain,
    maxDevices: Int = 3,
) {
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val ca = StubCa()
    private val billing = StubBilling(ca, maxDevices)
    private val subscriptionUser = UUID.randomUUID().toString()
    private val started = Instant.now()
    private var sockets = emptyList<ServerSocket>()
    private var regions = emptyList<StubRegion>()
    private var master: StubMaster? = null
    private var bootstrap: ServerSocket? = null
    private var http: HttpServer? = null
    private var https: HttpsServer? = null
    private var threads: ExecutorService? = null

    private fun running() = checkNotNull(http) { "StubServer is not started" }

    /** Base URL of the billing, DNS-over-HTTPS, subscription and favicon routes (plain HTTP). */
    val httpUrl: String get() = "http://127.0.0.1:${running().address.port}"
    /** A value for the `alletia.resolvers` system property. */
    val dohUrl: String get() = "$httpUrl/dns-query"
    /** `services.billing.url` of the config; the client adds "/v1/". */
    val billingUrl: String get() = httpUrl
    /** `services.master` of the config: host:port of the HTTPS master server. */
    val masterHost: String get() = "127.0.0.1:${checkNotNull(https).address.port}"
    val subscriptionUrl: String get() = "$httpUrl/subscription"
    /** A value for the `alletia.favicons` system property; the client appends the domain and "&sz=64". */
    val faviconBase: String get() = "$httpUrl/favicons?domain="

    /** The bootstrap config the TXT record carries (Base64 of this JSON). */
    val configJson: String
        get() = buildJsonObject {
            put("semver", "1.0.0")
            putJsonObject("services") {
                putJsonObject("billing") { put("url", billingUrl) }
                put("master", masterHost)
            }
            put("bootstrap", vlessLink(checkNotNull(bootstrap).localPort, "bootstrap"))
        }.toString()

    fun lastCode(email: String): String? = billing.lastCode(email)

    fun grantSubscription(email: String) = billing.grantSubscription(email)

    /** Region keys the master holds for its clients. */
    fun heldRegions(): Set<String> = checkNotNull(master).heldRegions()

    /** The master answers the next hold (POST client/region) of [regionKey] with 409, as for a hold the client's release missed. */
    fun conflictOnNextHold(regionKey: String) = checkNotNull(master).conflictOnNextHold(regionKey)

    @Synchronized
    fun start(): StubServer {
        check(http == null) { "StubServer is already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        regions = listOf("nl" to "Netherlands", "de" to "Germany").map { (key, name) ->
            // Node names that only this server's DNS-over-HTTPS resolves (to 127.0.0.1).
            StubRegion(key, key.uppercase(), name, (1..2).map { i ->
                StubNode("$key-node$i.stub.test", "$key-node$i", listener())
            })
        }
        bootstrap = listener()
        sockets = regions.flatMap { r -> r.nodes.map { it.socket } } + bootstrap!!
        val master = StubMaster(regions).also { this.master = it }
        https = HttpsServer.create(InetSocketAddress(loopback, 0), 0).apply {
            val context = ca.serverContext()
            httpsConfigurator = object : HttpsConfigurator(context) {
                override fun configure(params: HttpsParameters) {
                    params.setSSLParameters(context.defaultSSLParameters.apply { needClientAuth = true })
                }
            }
            executor = pool
            route(master::route)
            start()
        }
        http = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            executor = pool
            route { call ->
                when (call.path) {
                    "/dns-query" -> doh(call)
                    "/subscription" -> subscription()
                    "/favicons" -> favicon(call)
                    else -> billing.route(call, call.path.removePrefix("/v1"))
                }
            }
            start()
        }
        threads = pool
        return this
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        https?.stop(0)
        sockets.forEach { runCatching { it.close() } }
        threads?.shutdownNow()
        http = null
        https = null
        threads = null
    }

    private fun listener(): ServerSocket = ServerSocket(0, 50, loopback).also { socket ->
        thread(isDaemon = true, name = "stub-node-${socket.localPort}") {
            while (!socket.isClosed) runCatching { socket.accept().close() }
        }
    }

    /**
     * DNS-over-HTTPS (RFC 8484): GET ?dns=<base64url> or POST of the wire message. Answers the
     * config host's TXT record and the nodes' A records.
     */
    private fun doh(call: Call): Reply {
        val wire = when (call.method) {
            "GET" -> Base64.getUrlDecoder().decode(call.param("dns"))
            "POST" -> call.body
            else -> throw Fail(405, "VALIDATION_ERROR", "GET or POST expected")
        }
        val query = Message(wire)
        val question = query.question ?: throw Fail(400, "VALIDATION_ERROR", "no question")
        val answer = Message(query.header.id)
        answer.header.setFlag(Flags.QR.toInt())
        if (query.header.getFlag(Flags.RD.toInt())) answer.header.setFlag(Flags.RD.toInt())
        answer.header.setFlag(Flags.RA.toInt())
        answer.addRecord(question, Section.QUESTION)
        val isNode = regions.any { r -> r.nodes.any { Name.fromString("${it.domain}.") == question.name } }
        if (isNode) {
            if (question.type == Type.A) answer.addRecord(ARecord(question.name, DClass.IN, 0, loopback), Section.ANSWER)
        } else if (question.name != Name.fromString("$configHost.")) {
            answer.header.rcode = Rcode.NXDOMAIN
        } else if (question.type == Type.TXT || question.type == Type.ANY) {
            // TXT strings hold at most 255 bytes; the client joins them back without separators.
            val txt = Base64.getEncoder().encodeToString(configJson.toByteArray()).chunked(255)
            answer.addRecord(TXTRecord(question.name, DClass.IN, 0, txt), Section.ANSWER)
        }
        return Reply(200, answer.toWire(), "application/dns-message")
    }

    /** Base64 of one vless:// link per node listener, with the headers the client reads. */
    private fun subscription(): Reply {
        val links = regions.flatMap { region ->
            region.nodes.mapIndexed { i, node -> vlessLink(node.socket.localPort, "${region.name} ${i + 1}") }
        }
        val expire = started.plus(30, ChronoUnit.DAYS).epochSecond
        return Reply(
            200,
            Base64.getEncoder().encode(links.joinToString("\n").toByteArray()),
            "text/plain; charset=utf-8",
            mapOf(
                "profile-title" to "base64:" + Base64.getEncoder().encodeToString("Local stand-in".toByteArray()),
                "profile-update-interval" to "12",
                "subscription-userinfo" to "upload=0; download=0; total=${100L shl 30}; expire=$expire",
            ),
        )
    }

    private fun vlessLink(port: Int, remark: String) =
        "vless://$subscriptionUser@127.0.0.1:$port?encryption=none&type=tcp&security=none#" +
            URLEncoder.encode(remark, Charsets.UTF_8).replace("+", "%20")

    /** A solid square PNG of `sz` pixels (16 by default) whose colour follows the domain. */
    private fun favicon(call: Call): Reply {
        val domain = call.param("domain")
        val size = call.query["sz"]?.toIntOrNull()?.coerceIn(1, 256) ?: 16
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(domain.lowercase().hashCode() and 0xFFFFFF)
        graphics.fillRect(0, 0, size, size)
        graphics.dispose()
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, png, "image/png")
    }
}
