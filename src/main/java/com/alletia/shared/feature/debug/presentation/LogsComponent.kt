/*
 * Holds the state of a debug-logs screen and exposes it as StateFlows fed by LogsUseCase. Creating
 * the class at once loads the logs and the archives, then starts a polling loop. Enabling debug
 * passes the chosen duration and a callback to the use case. When collection finishes, the
 * callback publishes the archive path, reloads the archives, shows a notification and marks
 * logging as ended. Every failure is written into uiState as a message plus a LogsErrorType.
 */
package com.alletia.shared.feature.debug.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.domain.useCase.notification.ShowNotificationUseCase
import com.alletia.shared.feature.debug.domain.model.LogsErrorType
import com.alletia.shared.feature.debug.domain.model.LogsUiState
import com.alletia.shared.feature.debug.domain.usecase.LogsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LogsComponent(
    private val logsUseCase: LogsUseCase,
    private val showNotificationUseCase: ShowNotificationUseCase
) {
    /**
     * The SupervisorJob keeps one failing coroutine from cancelling its siblings, including the
     * endless polling loop; each public method launches here and returns immediately.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _uiState = MutableStateFlow(LogsUiState())

    val uiState: StateFlow<LogsUiState> = _uiState.asStateFlow()

    private val _debug = MutableStateFlow(false)
    val debug: StateFlow<Boolean> = _debug.asStateFlow()

    /**
     * Collection duration in milliseconds; the default 300_000 is five minutes, and it is read
     * only when enableDebug starts.
     */
    private val _debugTime = MutableStateFlow(300_000L)
    val debugTime = _debugTime.asStateFlow()

    /**
     * Path of the latest archive delivered by the enable-debug callback; it stays null until one
     * arrives.
     */
    private val _debugArchive = MutableStateFlow<String?>(null)
    val debugArchive = _debugArchive.asStateFlow()

    /**
     * Set true by the collection callback so the UI can show the end dialog; dismissDebugDialog
     * resets it.
     */
    private val _debugLoggingEnd = MutableStateFlow(false)
    val debugLoggingEnd = _debugLoggingEnd.asStateFlow()

    init {
        loadLogs()
        loadArchives()
        startPeriodicLogUpdate()
    }

    fun toggleDebug() {
        scope.launch {
            // The flag is read inside the coroutine and chooses disable when a session is marked
            // active, enable otherwise.
            if (_debug.value) {
                disableDebug()
            } else {
                enableDebug()
            }
        }
    }

    fun dismissDebugDialog() {
        _debugLoggingEnd.value = false
        // Clearing runs in its own coroutine, so the stored logs are emptied after this method
        // returns.
        clearLogs()
    }

    private suspend fun enableDebug() {
        try {
            _debugLoggingEnd.value = false
            // The callback runs when the use case finishes collecting; it turns _debug back to
            // false on its own, without disableDebug.
            val result = logsUseCase.enableDebugMode(_debugTime.value) { archivePath ->
                _debugArchive.value = archivePath
                loadArchives()
                showNotificationUseCase.showNotification("Debug logs are collected!")
                _debug.value = false
                _debugLoggingEnd.value = true
            }
            if (result.isSuccess) {
                _debug.value = true
                _uiState.value = _uiState.value.copy(
                    error = null,
                    errorType = null
                )
            }
            // A returned failure and a thrown exception both map to ERROR_ENABLING_DEBUG, so the
            // UI sees one error kind either way.
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    error = error.message,
                    errorType = LogsErrorType.ERROR_ENABLING_DEBUG
                )
            }
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(
                error = e.message,
                errorType = LogsErrorType.ERROR_ENABLING_DEBUG
            )
        }
    }

    /**
     * Follows the same success, failure and exception handling as enableDebug, but tags errors
     * ERROR_DISABLING_DEBUG.
     */
    private suspend fun disableDebug() {
        try {
            val result = logsUseCase.disableDebugMode()
            if (result.isSuccess) {
                _debug.value = false
                _uiState.value = _uiState.value.copy(
                    error = null,
                    errorType = null
                )
            }
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    error = error.message,
                    errorType = LogsErrorType.ERROR_DISABLING_DEBUG
                )
            }
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(
                error = e.message,
                errorType = LogsErrorType.ERROR_DISABLING_DEBUG
            )
        }
    }

    fun setDebugTime(millis: Long) {
        // No range check here; the value only matters at the next enableDebug.
        _debugTime.value = millis
    }

    // Polls every 2 s and reloads the logs when the number of entries has changed.
    private fun startPeriodicLogUpdate() {
        scope.launch {
            while (true) {
                // The delay comes first, so the first poll happens 2 s after construction, which
                // is after the init loadLogs has been launched.
                delay(2000L)
                try {
                    val currentLogs = logsUseCase.getAllLogs()
                    // Only counts are compared: 10 entries in state and 12 fetched triggers a
                    // reload, but a different set of the same size does not. Exceptions are
                    // swallowed so the loop keeps running.
                    if (currentLogs.size != _uiState.value.logs.size) {
                        loadLogs()
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    fun loadLogs() {
        scope.launch {
            try {
                val logs = logsUseCase.getAllLogs()
                // Joins each entry's formatted message with newlines; three entries give two
                // separators, and an empty list gives an empty text.
                val rawLogs = logs.joinToString("\n") { it.getFormattedMessage() }
                // On success this also clears any error left by an earlier operation, not only a
                // loading error.
                _uiState.value = _uiState.value.copy(
                    logs = logs,
                    logsText = rawLogs,
                    isLoading = false,
                    error = null,
                    errorType = null
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message,
                    errorType = LogsErrorType.ERROR_LOADING_LOGS
                )
            }
        }
    }

    fun clearLogs() {
        scope.launch {
            try {
                val result = logsUseCase.clearLogs()
                if (result.isSuccess) {
                    // On success the state is emptied locally instead of fetching the logs again.
                    _uiState.value = _uiState.value.copy(
                        logs = emptyList(),
                        logsText = "",
                        error = null,
                        errorType = null
                    )
                }
                result.onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        error = error.message,
                        errorType = LogsErrorType.ERROR_CLEARING_LOGS
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error = e.message,
                    errorType = LogsErrorType.ERROR_CLEARING_LOGS
                )
            }
        }
    }

    suspend fun createLogsArchiveForSharing(isDebug: Boolean): Result<String> {
        // Suspends the caller and leaves uiState alone; callers report failures through
        // setShareError.
        return logsUseCase.createLogsArchive(isDebug)
    }

    fun setShareError(message: String) {
        // The null errorType marks this error as a share error, apart from the typed operation
        // errors.
        _uiState.value = _uiState.value.copy(
            error = message,
            errorType = null
        )
    }

    fun loadArchives() {
        scope.launch {
            try {
                val archives = logsUseCase.getLogsArchives()
                _uiState.value = _uiState.value.copy(
                    archives = archives,
                    isLoadingArchives = false,
                    error = null,
                    errorType = null
                )
            } catch (e: Exception) {
                // A failure to load archives reuses the ERROR_LOADING_LOGS type.
                _uiState.value = _uiState.value.copy(
                    isLoadingArchives = false,
                    error = e.message,
                    errorType = LogsErrorType.ERROR_LOADING_LOGS
                )
            }
        }
    }
}
