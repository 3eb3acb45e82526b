/*
 * Holds one serializable log record and renders it as a single text line in the system's local
 * time zone.
 */
package com.alletia.vpn.core.domain.vpn.logger.model

import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class LogEntry(
    val timestamp: Long,
    val level: LogLevel,
    val category: LogCategory,
    val message: String,
    val details: String? = null,
) {
    fun getFormattedMessage(): String {
        val time = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
        // Pads day, month and time parts to two digits, so 7 becomes "07". The year is not padded,
        // and a null details adds no " - " suffix.
        fun Int.two() = toString().padStart(2, '0')
        return "${time.day.two()}.${time.month.number.two()}.${time.year} " +
            "${time.hour.two()}:${time.minute.two()}:${time.second.two()} " +
            "[${level.name}] [${category.name}] $message" + (details?.let { " - $it" } ?: "")
    }
}
