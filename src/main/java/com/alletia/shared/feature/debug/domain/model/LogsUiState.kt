/*
 * Holds the logs screen state: log entries and their text, the archive list, progress flags and an
 * optional error message with its kind.
 */
package com.alletia.shared.feature.debug.domain.model

import com.alletia.vpn.core.domain.vpn.logger.model.LogEntry

/**
 * A default instance starts with isLoading set to true.
 */
data class LogsUiState(
    val logs: List<LogEntry> = emptyList(),
    val logsText: String = "",
    val isLoading: Boolean = true,
    val archives: List<String> = emptyList(),
    val isLoadingArchives: Boolean = false,
    val isCreatingArchive: Boolean = false,
    val error: String? = null,
    val errorType: LogsErrorType? = null,
)
