/*
 * Parses zone-less date-time strings into a date string or epoch milliseconds, and measures a
 * timestamp's distance from now.
 */
package com.alletia.vpn.core.util.format

import kotlin.time.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

object TimeFormatter {

    fun formatToDate(date: String): String {
        return LocalDateTime.parse(date).date.toString()
    }

    fun formatToUnix(date: String): Long {
        val expireAt = LocalDateTime.parse(date)
        // The string carries no zone, so the device's current zone decides which instant it names.
        return expireAt.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }

    /**
     * Positive while the timestamp lies ahead, negative once it has passed.
     */
    fun getTimeDiffMillis(date: Long): Long {
        return date - Clock.System.now().toEpochMilliseconds()
    }

}
