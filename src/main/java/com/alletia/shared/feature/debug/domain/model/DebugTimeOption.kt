package com.alletia.shared.feature.debug.domain.model

/**
 * Модель варианта времени для debug режима
 *
 * @param minutes Время в минутах
 * @param durationMs Время в миллисекундах
 */
data class DebugTimeOption(val minutes: Int, val durationMs: Long)

/**
 * Each durationMs equals minutes converted to milliseconds, e.g. 5 minutes is 1000 * 60 * 5 =
 * 300000 ms.
 */
val debugTimeOptions: List<DebugTimeOption> = listOf(
    DebugTimeOption(5, 1000L * 60L * 5L),
    DebugTimeOption(10, 1000L * 60L * 10L),
    DebugTimeOption(15, 1000L * 60L * 15L),
    DebugTimeOption(30, 1000L * 60L * 30L),
    DebugTimeOption(60, 1000L * 60L * 60L),
)
