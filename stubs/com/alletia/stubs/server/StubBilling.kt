// Stand-in for the billing API (not the project's code): a plain sign-in by e-mail code, tokens,
// the profile, client certificates signed by the stub CA, promo codes and tariffs. Every user is
// unpaid; only StubServer.grantSubscription, a Kotlin call with no HTTP route, grants a subscription.
package com.alletia.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal class StubBilling(private val ca: StubCa, private val maxDevices: Int) {

    private class Account(val email: String) {
        val uuid = UUID.randomUUID().toString()
        val createdAt: Instant = Instant.now()
        var lastLoginAt: Instant? = null
        var paidUntil: Instant? = null
        val devices = mutableSetOf<String>()
        val promocodes = mutableSetOf<String>()
        fun paid(): Instant? = paidUntil?.takeIf { it.isAfter(Instant.now()) }
    }

    private class SignIn(val email: String, val code: String, val expiresAt: Instant)
    private class Token(val email: String, val expiresAt: Instant)
    private class Plan(val externalId: String, val name: String, val cycle: String, val months: Int, val price: Double) {
        val uuid = UUID.randomUUID().toString()
    }
    private class Promo(val percent: Int, val days: Long)

    private val random = SecureRandom()
    private val accounts = HashMap<String, Account>()
    private val signIns = HashMap<String, SignIn>()
    private val lastCodes = HashMap<String, String>()
    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, String>()
    private val plans = listOf(
        Plan("month", "Monthly", "monthly", 1, 4.99),
        Plan("half_year", "Half a year", "half_year", 6, 24.99),
        Plan("year", "Yearly", "yearly", 12, 39.99),
    )
    private val promos = mapOf("WELCOME10" to Promo(10, 30), "HALFOFF" to Promo(50, 14))

    @Synchronized
    fun lastCode(email: String): String? = lastCodes[email.trim().lowercase()]

    @Synchronized
    fun grantSubscription(email: String) {
        account(email).paidUntil = Instant.now().plus(30, ChronoUnit.DAYS)
    }

    /** [path] is the request path without the "/v1" prefix. */
    @Synchronized
    fun route(call: Call, path: String): Reply? = when (call.method to path) {
        "POST" to "/auth/initiate" -> initiate(call.json())
        "POST" to "/auth/confirm" -> confirm(call.json(), call.header("X-Device-Id").orEmpty())
        "POST" to "/auth/refresh" -> refresh(call.json())
        "GET" to "/profile/info" -> profile(user(call))
        "POST" to "/profile/cert" -> cert(user(call), call.json())
        "POST" to "/profile/promocode" -> promocode(user(call), call.json())
        "GET" to "/payments/tariffs" -> user(call).let { tariffs() }
        else -> null
    }

    private fun account(email: String) = accounts.getOrPut(email.trim().lowercase()) { Account(email.trim().lowercase()) }

    private fun initiate(body: JsonObject): Reply {
        val email = body.required("email").trim()
        if (!EMAIL.matches(email)) throw Fail(400, "INVALID_EMAIL", "$email is not an e-mail address")
        val uuid = UUID.randomUUID().toString()
        val code = "%06d".format(random.nextInt(1_000_000))
        val expiresAt = Instant.now().plus(10, ChronoUnit.MINUTES)
        signIns[uuid] = SignIn(email.lowercase(), code, expiresAt)
        lastCodes[email.lowercase()] = code
        println("StubServer: sign-in code for $email is $code")
        return Reply.json(buildJsonObject {
            put("session_uuid", uuid)
            put("message", "A confirmation code was sent to $email")
            put("expires_at", expiresAt.toString())
        })
    }

    private fun confirm(body: JsonObject, deviceId: String): Reply {
        val uuid = body.required("session_uuid")
        val code = body.required("confirmation_code").trim()
        val signIn = signIns[uuid] ?: throw Fail(404, "SESSION_NOT_FOUND", "no sign-in session $uuid")
        if (signIn.expiresAt.isBefore(Instant.now())) {
            signIns.remove(uuid)
            throw Fail(400, "SESSION_EXPIRED", "the sign-in session has expired")
        }
        if (code != signIn.code) throw Fail(400, "INVALID_CONFIRMATION_CODE", "wrong confirmation code")
        val account = account(signIn.email)
        if (deviceId !in account.devices && account.devices.size >= maxDevices) {
            throw Fail(403, "DEVICE_LIMIT_EXCEEDED", "at most $maxDevices devices may sign in")
        }
        signIns.remove(uuid)
        account.devices += deviceId
        account.lastLoginAt = Instant.now()
        return tokens(account, withUser = true)
    }

    private fun refresh(body: JsonObject): Reply {
        val email = refreshTokens.remove(body.required("refresh_token"))
            ?: throw Fail(401, "INVALID_TOKEN", "unknown refresh token")
        return tokens(account(email), withUser = false)
    }

    private fun tokens(account: Account, withUser: Boolean): Reply {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = Token(account.email, Instant.now().plusSeconds(TOKEN_SECONDS))
        refreshTokens[refresh] = account.email
        return Reply.json(buildJsonObject {
            put("access_token", access)
            put("refresh_token", refresh)
            put("token_type", "Bearer")
            put("expires_in", TOKEN_SECONDS)
            if (withUser) put("user_uuid", account.uuid)
        })
    }

    private fun user(call: Call): Account {
        val bearer = call.header("Authorization")?.removePrefix("Bearer ")?.trim()
        val token = accessTokens[bearer] ?: throw Fail(401, "INVALID_TOKEN", "a valid bearer token is required")
        if (token.expiresAt.isBefore(Instant.now())) throw Fail(401, "TOKEN_EXPIRED", "the access token has expired")
        return account(token.email)
    }

    private fun profile(account: Account): Reply {
        val paid = account.paid()
        return Reply.json(buildJsonObject {
            put("user_uuid", account.uuid)
            put("email", account.email)
            if (paid == null) put("tariff", JsonNull) else putJsonObject("tariff") {
                put("plan_uuid", plans[0].uuid)
                put("name", plans[0].name)
                put("description", "Granted subscription")
                put("type", "paid")
                put("billing_cycle", plans[0].cycle)
                put("price_usd", plans[0].price)
                put("data_limit_gb", JsonNull)
                put("expires_at", paid.toString())
                put("auto_renewal", false)
            }
            putJsonObject("data_consumption") {
                put("current_month_gb", 0.0)
                put("total_used_gb", 0.0)
                put("remaining_gb", JsonNull)
                put("reset_date", JsonNull)
            }
            put("account_status", "active")
            put("subscription_status", if (paid != null) "active" else account.paidUntil?.let { "expired" })
            put("subscription_expires_at", account.paidUntil?.toString())
            put("created_at", account.createdAt.toString())
            put("last_login_at", account.lastLoginAt?.toString())
        })
    }

    private fun cert(account: Account, body: JsonObject): Reply {
        val paid = account.paid() ?: throw Fail(402, "SUBSCRIPTION_REQUIRED", "a subscription is required")
        val chain = ca.signCsr(body.required("csr_pem"), paid)
            ?: throw Fail(400, "VALIDATION_ERROR", "csr_pem is not a valid certificate request")
        return Reply.json(buildJsonObject {
            put("success", true)
            put("message", JsonNull)
            put("chain", chain)
        })
    }

    private fun promocode(account: Account, body: JsonObject): Reply {
        val code = body.required("promocode").trim().uppercase()
        val promo = promos[code] ?: throw Fail(404, "INVALID_PROMOCODE", "unknown promo code")
        if (!account.promocodes.add(code)) throw Fail(409, "PROMOCODE_ALREADY_USED", "the promo code was already used")
        val now = Instant.now()
        return Reply.json(buildJsonObject {
            put("success", true)
            put("message", "Promo code $code applied: ${promo.percent}% off")
            putJsonObject("benefit") {
                put("type", "discount")
                put("description", "${promo.percent}% off the next payment")
                put("discount_percentage", promo.percent)
                put("valid_until", now.plus(promo.days, ChronoUnit.DAYS).toString())
            }
            put("applied_at", now.toString())
        })
    }

    private fun tariffs(): Reply {
        val monthly = plans.first { it.months == 1 }.price
        return Reply.json(buildJsonObject {
            put("tariffs", buildJsonArray {
                plans.forEach { plan ->
                    val discount = ((1 - plan.price / (monthly * plan.months)) * 100).roundToInt()
                    add(buildJsonObject {
                        put("plan_uuid", plan.uuid)
                        put("external_id", plan.externalId)
                        put("name", plan.name)
                        put("type", "paid")
                        put("billing_cycle", plan.cycle)
                        put("price", plan.price)
                        put("currency", "USD")
                        put("max_devices", maxDevices)
                        put("description", "${plan.months} month(s) of access")
                        putJsonArray("features") {}
                        put("popular", plan == plans.last())
                        if (discount > 0) {
                            put("discount_text", "-$discount%")
                            put("discount_percentage", discount)
                        }
                    })
                }
            })
            put("total_count", plans.size)
        })
    }

    private fun newToken(): String = ByteArray(24).also(random::nextBytes)
        .joinToString("") { "%02x".format(it) }

    private companion object {
        val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        const val TOKEN_SECONDS = 3600L
    }
}
