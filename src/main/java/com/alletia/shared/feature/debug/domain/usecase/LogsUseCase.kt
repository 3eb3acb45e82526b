package com.alletia.shared.feature.debug.domain.usecase

import com.alletia.vpn.core.domain.vpn.logger.model.LogEntry
import com.alletia.vpn.core.domain.vpn.logger.repository.VpnLoggerRepository
import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * UseCase для получения логов
 */
class LogsUseCase(private val vpnLogger: VpnLoggerRepository) {

    /**
     * Получение всех логов
     */
    fun getAllLogs(): List<LogEntry> {
        return vpnLogger.getAllLogs()
    }

    /**
     * Получение логов в виде текста
     */
    fun getLogsAsText(): String {
        return vpnLogger.getLogsAsText()
    }

    /**
     * Очистка логов
     */
    fun clearLogs(): Result<Unit> {
        // A thrown exception is returned as a failure instead of propagating to the caller.
        return try {
            vpnLogger.clearLogs()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Создание архива логов
     */
    suspend fun createLogsArchive(isDebug: Boolean = false): Result<String> {
        return vpnLogger.createLogsArchive(isDebug)
    }

    /**
     * Получение списка архивов логов
     */
    suspend fun getLogsArchives(): List<String> {
        return vpnLogger.getLogsArchives()
    }

    /**
     * Удаление архива логов
     */
    suspend fun deleteLogsArchive(archivePath: String): Result<Unit> {
        return vpnLogger.deleteLogsArchive(archivePath)
    }

    /**
     * Включение debug режима
     *
     * @param durationMillis Длительность записи в миллисекундах
     * @param onArchiveCreated Callback, который будет вызван с путем к архиву после его создания
     */
    suspend fun enableDebugMode(
        durationMillis: Long,
        onArchiveCreated: (String) -> Unit,
    ): Result<Unit> {
        // The callback and duration are set before debug is switched on, so an archive created
        // when the timer ends reaches the caller.
        return try {
            vpnLogger.setOnArchiveCreatedCallback(onArchiveCreated)
            vpnLogger.setDebugTime(durationMillis)
            vpnLogger.setDebug(true)
            // Запускаем сбор логов Xray
            vpnLogger.startCollectingXrayLogs()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Выключение debug режима
     */
    suspend fun disableDebugMode(): Result<Unit> {
        // Xray collection stops before debug is turned off, and the callback is cleared last, so
        // no archive notification reaches a caller that has already left.
        return try {
            // Останавливаем сбор логов Xray
            vpnLogger.stopCollectingXrayLogs()
            vpnLogger.setDebug(false)
            vpnLogger.setOnArchiveCreatedCallback(null)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Получение названия архива из полного пути
     */
    fun getArchiveFileName(archivePath: String): String {
        return archivePath.toPath().name
    }

    /**
     * Получение размера архива в байтах
     */
    suspend fun getArchiveSize(archivePath: String): Long {
        // A missing or unreadable file, or one with no known size, reports 0 instead of throwing.
        return FileSystem.SYSTEM.metadataOrNull(archivePath.toPath())?.size ?: 0L
    }

    /**
     * Форматирование размера файла для отображения
     */
    fun formatArchiveSize(sizeBytes: Long): String {
        // Integer division truncates: 1536 bytes shows as "1 KB", and 1048575 bytes shows as "1023
        // KB".
        return when {
            sizeBytes < 1024 -> "$sizeBytes B"
            sizeBytes < 1024 * 1024 -> "${sizeBytes / 1024} KB"
            else -> "${sizeBytes / (1024 * 1024)} MB"
        }
    }
}
