/*
 * Lists the failure kinds for loading, clearing and fetching logs and for switching debug mode.
 */
package com.alletia.shared.feature.debug.domain.model

/**
 * Состояние ошибки
 */
enum class LogsErrorType {
    ERROR_LOADING_LOGS,
    ERROR_CLEARING_LOGS,
    ERROR_GETTING_LOGS,
    ERROR_GETTING_ERROR_LOGS,
    ERROR_ENABLING_DEBUG,
    ERROR_DISABLING_DEBUG,
}
