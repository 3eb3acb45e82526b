package com.alletia.shared.feature.debug.domain.model

/**
 * Модель варианта времени для debug режима
 *
 * @param minutes Время в минутах
 * @param durationMs Время в миллисекундах
 */
data class DebugTimeOption(val minutes: Int, val durationMs: Long)
