package com.alletia.shared.core.domain.vpn.session

import kotlin.time.Instant

/**
 * Pure TTL math for scheduling a session-bundle refresh.
 *
 * The first attempt is scheduled at [REFRESH_AT_NUMERATOR] / [REFRESH_AT_DENOMINATOR] of the
 * *remaining* TTL, measured from now. The result is a pure function of the current instant and
 * the bundle's expiration — no I/O.
 */
internal object SessionRefreshSchedule {

    /** Wait between refresh attempts. */
    const val RETRY_INTERVAL_MILLIS: Long = 60_000L

    private const val REFRESH_AT_NUMERATOR: Long = 2L
    private const val REFRESH_AT_DENOMINATOR: Long = 10L

    /**
     * Delay in milliseconds from [now] until the next refresh attempt should fire.
     *
     * Returns 0 when [expiration] is unparseable or not in the future. Otherwise the attempt is
     * scheduled 2/10 of the remaining TTL from now.
     */
    fun refreshDelayMillis(now: Instant, expiration: String): Long {
        val exp: Instant = parseExpiration(expiration) ?: return 0L
        val ttlLeftMillis = exp.toEpochMilliseconds() - now.toEpochMilliseconds()
        // Zero or negative remaining TTL means already expired, so the refresh fires immediately
        // instead of with a negative delay.
        if (ttlLeftMillis <= 0L) {
            return 0L
        }
        // Multiplies before dividing so integer math keeps precision; e.g. 10 minutes left (600000
        // ms) gives 120000 ms, two minutes from now.
        return ttlLeftMillis * REFRESH_AT_NUMERATOR / REFRESH_AT_DENOMINATOR
    }

    /**
     * Whether another refresh attempt is worth scheduling: true while the bundle has not expired
     * yet, false once it has or if [expiration] can't be parsed.
     */
    fun canRetry(now: Instant, expiration: String): Boolean {
        val exp: Instant = parseExpiration(expiration) ?: return false
        // Strictly greater: a bundle expiring exactly now counts as expired and gets no further
        // retry.
        return exp.toEpochMilliseconds() > now.toEpochMilliseconds()
    }

    /**
     * Any parse failure maps to null, so callers treat a malformed expiration like an expired one
     * rather than throwing.
     */
    private fun parseExpiration(expiration: String): Instant? = try {
        Instant.parse(expiration)
    } catch (_: Exception) {
        null
    }
}
