/*
 * Keeps VPN app log entries as a JSON list in a file under the logs directory, mirrors each entry
 * to Kermit, and builds text reports, stats, shareable files and archives from that list. Writers
 * go through addLogEntry, which launches a coroutine that reads the whole list under storageLock,
 * appends, trims and rewrites it through a temp file, while readers take the same lock. In debug
 * mode startCollectingXrayLogs tails xray.log every 500 ms into XRAY entries and can schedule a
 * one-shot timer that archives the logs after debugTime. setDebug(false) or stopCollectingXrayLogs
 * cancels both jobs, and their state lives in plain vars shared between callers and the launched
 * coroutines.
 */
package com.alletia.vpn.core.domain.vpn.logger.repository

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.vpn.core.domain.vpn.logger.model.LogCategory
import com.alletia.vpn.core.domain.vpn.logger.model.LogEntry
import com.alletia.vpn.core.domain.vpn.logger.model.LogLevel
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

/**
 * The opt-in covers the kotlin.time Clock used for entry timestamps and report headers.
 */
@OptIn(ExperimentalTime::class)
class VpnLoggerRepository(
    logsDir: String,
    private val proxyLogPath: String? = null,
) {
    internal val fileSystem: FileSystem = FileSystem.SYSTEM
    /**
     * The directory is created at construction so the storage file, lock file and xray.log have a
     * parent, and a failure here throws from the constructor.
     */
    private val logsDirectory: Path = logsDir.toPath().also { fileSystem.createDirectories(it) }

    internal val kermitLogger = Logger.withTag(TAG)
    /**
     * The SupervisorJob keeps a failed write or collector coroutine from cancelling the others,
     * and most launches switch to ioDispatcher anyway.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val archiver = LogsArchiver()

    /**
     * The lock file sits beside the storage file, and every read or write of logsStorageFile in
     * this class runs inside storageLock.withLock.
     */
    private val storageLock = LogsStorageLock(logsDirectory.resolve(LOGS_STORAGE_LOCK_FILE_NAME).toString())
    /**
     * ignoreUnknownKeys lets a stored file with extra fields still decode, and encodeDefaults
     * writes every LogEntry field.
     */
    private val logsJson = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    private val logsStorageFile: Path = logsDirectory.resolve(LOGS_STORAGE_FILE_NAME)

    /**
     * Picks the entry cap, 5000 instead of 1000, and gates Xray collection.
     */
    private var debug: Boolean = false
    /**
     * Delay in milliseconds before the timed archive, and zero or less schedules no timer.
     */
    private var debugTime: Long = 0L
    private var currentTimedTaskJob: Job? = null
    private var isTimerRunning: Boolean = false

    /**
     * Called with the archive path after a timed archive succeeds, and exceptions it throws are
     * caught and logged.
     */
    private var onArchiveCreatedCallback: ((String) -> Unit)? = null
    private var xrayLogsCollectionJob: Job? = null
    /**
     * Byte offset in xray.log up to which lines have already become entries.
     */
    private var xrayLogFilePosition: Long = 0L

    private companion object {
        const val TAG = "VpnLogger"

        /**
         * Trimming starts past 80 percent of these caps: 800 entries normally, 4000 in debug.
         */
        const val MAX_LOG_ENTRIES = 1000
        const val MAX_LOG_ENTRIES_DEBUG = 5000
        const val CLEANUP_THRESHOLD = 0.8f

        const val LOGS_ARCHIVE_DIR = "logs_archives"
        const val LOGS_ARCHIVE_PREFIX = "archive_"

        const val LOGS_STORAGE_FILE_NAME = "vpn_logs.json"
        const val LOGS_STORAGE_LOCK_FILE_NAME = "vpn_logs.lock"

        const val XRAY_LOG_FILE_NAME = "xray.log"
        const val XRAY_LOG_READ_INTERVAL_MS = 500L
        const val PROXY_LOG_ENTRY_NAME = "proxy.log"

        /**
         * Only the last 2 MiB of the proxy and memory logs go into an archive.
         */
        const val MAX_PROXY_LOG_BYTES = 2L * 1024 * 1024

        const val MEMORY_LOG_FILE_NAME = "memory.log"
    }

    /**
     * Only a true-to-false change tears down the timer and collector, and turning debug on starts
     * nothing until startCollectingXrayLogs is called.
     */
    fun setDebug(value: Boolean) {
        val oldDebug = debug
        debug = value

        if (!value && oldDebug) {
            currentTimedTaskJob?.cancel()
            currentTimedTaskJob = null
            isTimerRunning = false
            xrayLogsCollectionJob?.cancel()
            xrayLogsCollectionJob = null
            xrayLogFilePosition = 0L
        }
    }

    fun setDebugTime(milliseconds: Long) {
        debugTime = milliseconds
    }

    /**
     * The file write runs asynchronously, so getAllLogs called right after may not include this
     * entry yet.
     */
    fun info(category: LogCategory, message: String, details: String? = null) {
        addLogEntry(LogLevel.INFO, category, message, details)
        kermitLogger.i("[${category.name}] $message" + (details?.let { " - $it" } ?: ""))
    }

    fun warn(category: LogCategory, message: String, details: String? = null) {
        addLogEntry(LogLevel.WARN, category, message, details)
        kermitLogger.w("[${category.name}] $message" + (details?.let { " - $it" } ?: ""))
    }

    /**
     * Without details the exception message becomes the details, and Kermit always receives a
     * throwable, a fresh Exception when none is passed.
     */
    fun error(category: LogCategory, message: String, details: String? = null, exception: Throwable? = null) {
        val finalDetails = details ?: exception?.message
        addLogEntry(LogLevel.ERROR, category, message, finalDetails)
        kermitLogger.e("[${category.name}] $message" + (finalDetails?.let { " - $it" } ?: ""), exception ?: Exception())
    }

    /**
     * A missing file yields an empty list after an empty one is created, and an unreadable or
     * undecodable file also yields an empty list.
     */
    fun getAllLogs(): List<LogEntry> {
        return storageLock.withLock {
            readLogsFromStorage()
        }
    }

    /**
     * Like the other filters this re-reads the whole storage file on every call.
     */
    fun getLogsByCategory(category: LogCategory): List<LogEntry> {
        return getAllLogs().filter { it.category == category }
    }

    fun getLogsByLevel(level: LogLevel): List<LogEntry> {
        return getAllLogs().filter { it.level == level }
    }

    /**
     * Entries are in insertion order, so this gives the newest count entries, a count above the
     * size returns all, and a negative count makes takeLast throw.
     */
    fun getRecentLogs(count: Int): List<LogEntry> {
        return getAllLogs().takeLast(count)
    }

    /**
     * Each entry is followed by a blank line, and the header counts the same list that is printed.
     */
    fun getLogsAsText(): String {
        val logs = getAllLogs()
        if (logs.isEmpty()) return "No log entries"

        return buildString {
            appendLine("=== VPN Application Logs ===")
            appendLine("Generated: ${formatNow()}")
            appendLine("Total entries: ${logs.size}")
            appendLine()

            logs.forEach { entry ->
                appendLine(entry.getFormattedMessage())
                appendLine()
            }
        }
    }

    fun getErrorLogsAsText(): String {
        val errorLogs = getLogsByLevel(LogLevel.ERROR)
        if (errorLogs.isEmpty()) return "No errors found"

        return buildString {
            appendLine("=== VPN Application Errors ===")
            appendLine("Generated: ${formatNow()}")
            appendLine("Error count: ${errorLogs.size}")
            appendLine()
            errorLogs.forEach { entry ->
                appendLine(entry.getFormattedMessage())
                appendLine()
            }
        }
    }

    /**
     * xrayLogFilePosition is left as is, and the collector copes because a missing file resets its
     * offset to 0.
     */
    fun clearLogs() {
        storageLock.withLock { writeLogsToStorage(emptyList()) }
        clearXrayLogs()
        kermitLogger.d("Logs cleared")
    }

    /**
     * Keys are the level and category names plus _COUNT, and MAX_ENTRIES and CLEANUP_THRESHOLD
     * report the non-debug values 1000 and 800 whatever debug is.
     */
    fun getLogStats(): Map<String, Int> {
        val allLogs = getAllLogs()
        return buildMap {
            LogLevel.entries.forEach { level ->
                put("${level.name}_COUNT", allLogs.count { it.level == level })
            }

            LogCategory.entries.forEach { category ->
                put("${category.name}_COUNT", allLogs.count { it.category == category })
            }

            put("TOTAL_COUNT", allLogs.size)
            put("MAX_ENTRIES", MAX_LOG_ENTRIES)
            put("CLEANUP_THRESHOLD", (MAX_LOG_ENTRIES * CLEANUP_THRESHOLD).toInt())
        }
    }

    /**
     * The entry list, the stats and the text are each read from storage separately, so counts can
     * differ if entries are written in between, and the returned path is the one the archiver
     * reports.
     */
    suspend fun createLogsArchive(isDebug: Boolean = false): Result<String> = withContext(ioDispatcher) {
        return@withContext try {
            val logs = getAllLogs()
            if (logs.isEmpty()) {
                return@withContext Result.failure(Exception("No logs to archive"))
            }

            val archiveDir = logsDirectory.resolve(LOGS_ARCHIVE_DIR)
            fileSystem.createDirectories(archiveDir)

            val statsText = buildString {
                appendLine("=== Logs stats ===")
                appendLine("Created at: ${formatNow()}")
                appendLine()
                getLogStats().forEach { (key, value) ->
                    appendLine("$key: $value")
                }
            }

            val archiveBaseName = baseFileName(isDebug)
            val archivePath =
                archiveDir.resolve("$LOGS_ARCHIVE_PREFIX$archiveBaseName").toString()

            val logsText = getLogsAsText()
            val entries = mutableMapOf(
                "vpn_logs.txt" to logsText,
                "log_stats.txt" to statsText,
            )

            // The proxy log is included only when a path was given and its tail could be read.
            proxyLogPath
                ?.let { readLogTail(it.toPath()) }
                ?.let { entries[PROXY_LOG_ENTRY_NAME] = it }

            // memory.log is looked for in the logs directory and skipped when absent.
            readLogTail(logsDirectory.resolve(MEMORY_LOG_FILE_NAME))
                ?.let { entries[MEMORY_LOG_FILE_NAME] = it }

            val finalArchivePath = archiver.createArchive(archivePath, entries)
            kermitLogger.d("Logs archive created: $finalArchivePath")
            Result.success(finalArchivePath)
        } catch (e: Exception) {
            kermitLogger.e("Failed to create logs archive", e)
            Result.failure(e)
        }
    }

    /**
     * The file name depends only on the platform tag and debug flag, so each call overwrites the
     * previous file of the same kind.
     */
    suspend fun createLogsFileForSharing(isDebug: Boolean = false): Result<String> = withContext(ioDispatcher) {
        return@withContext try {
            val logs = getAllLogs()
            if (logs.isEmpty()) {
                return@withContext Result.failure(Exception("No logs to share"))
            }

            val archiveDir = logsDirectory.resolve(LOGS_ARCHIVE_DIR)
            fileSystem.createDirectories(archiveDir)

            val archiveBaseName = baseFileName(isDebug)
            val logFile = archiveDir.resolve("$archiveBaseName.txt")

            fileSystem.sink(logFile).buffer().use { sink ->
                sink.writeUtf8(getLogsAsText())
            }

            kermitLogger.d("Logs file created: $logFile")
            Result.success(logFile.toString())
        } catch (e: Exception) {
            kermitLogger.e("Failed to create logs file", e)
            Result.failure(e)
        }
    }

    /**
     * Only regular files with the archive prefix and extension are listed, newest first, so the
     * .txt files from createLogsFileForSharing are excluded, and a file without a modification
     * time sorts last.
     */
    suspend fun getLogsArchives(): List<String> = withContext(ioDispatcher) {
        return@withContext try {
            val archiveDir = logsDirectory.resolve(LOGS_ARCHIVE_DIR)

            if (!fileSystem.exists(archiveDir)) {
                emptyList()
            } else {
                fileSystem.list(archiveDir)
                    .filter { file ->
                        val metadata = fileSystem.metadataOrNull(file)
                        metadata?.isRegularFile == true &&
                                file.name.startsWith(LOGS_ARCHIVE_PREFIX) &&
                                file.name.endsWith(archiver.archiveExtension)
                    }
                    .sortedByDescending { fileSystem.metadataOrNull(it)?.lastModifiedAtMillis ?: 0L }
                    .map { it.toString() }
            }
        } catch (e: Exception) {
            kermitLogger.e("Failed to get logs archives", e)
            emptyList()
        }
    }

    /**
     * A missing file gives a failure rather than success, and other errors are logged and returned
     * as failures.
     */
    suspend fun deleteLogsArchive(archivePath: String): Result<Unit> = withContext(ioDispatcher) {
        return@withContext try {
            val archive = archivePath.toPath()
            if (fileSystem.exists(archive)) {
                fileSystem.delete(archive)
                kermitLogger.d("Logs archive deleted: $archivePath")
                Result.success(Unit)
            } else {
                Result.failure(Exception("Archive not found"))
            }
        } catch (e: Exception) {
            kermitLogger.e("Failed to delete logs archive", e)
            Result.failure(e)
        }
    }

    fun setOnArchiveCreatedCallback(callback: ((String) -> Unit)?) {
        onArchiveCreatedCallback = callback
    }

    /**
     * Each call restarts the timer, but an already running collector is kept with its current
     * offset.
     */
    suspend fun startCollectingXrayLogs() {
        if (!debug) {
            stopCollectingXrayLogs()
            return
        }

        currentTimedTaskJob?.cancel()
        currentTimedTaskJob = null
        isTimerRunning = false

        if (debugTime > 0) {
            isTimerRunning = true

            // The finally block also runs when the job is cancelled during the delay, so stopping
            // collection or calling this again deletes xray.log.
            currentTimedTaskJob = coroutineScope.launch {
                try {
                    delay(debugTime)

                    // The archive is named as a debug archive when debug is still on once the
                    // delay ends.
                    val result = createLogsArchive(debug)
                    if (result.isSuccess) {
                        val archivePath = result.getOrThrow()
                        kermitLogger.d("Logs archive created: $archivePath")

                        try {
                            onArchiveCreatedCallback?.invoke(archivePath)
                        } catch (e: Exception) {
                            kermitLogger.e("Error in archive callback", e)
                        }
                    }

                    result.exceptionOrNull()?.let { exception ->
                        kermitLogger.e("Failed to create logs archive: ${exception.message}")
                    }
                } finally {
                    clearXrayLogs()
                    isTimerRunning = false
                }
            }
        }

        if (xrayLogsCollectionJob?.isActive == true) return

        xrayLogsCollectionJob?.cancel()
        // The collector reads from disk on ioDispatcher and keeps polling until cancelled.
        xrayLogsCollectionJob = coroutineScope.launch(ioDispatcher) {
            val logFilePath = getXrayLogFilePath().toPath()

            // Collection starts at the current end of the file, so lines written earlier are
            // skipped: a 10240-byte file starts reading at offset 10240.
            xrayLogFilePosition = fileSystem.metadataOrNull(logFilePath)?.size ?: 0L
            kermitLogger.d("Xray logs collection started from position: $xrayLogFilePosition")

            while (isActive) {
                try {
                    val (newLines, newPosition) = readNewLinesFromFile(logFilePath, xrayLogFilePosition)

                    newLines.forEach { line ->
                        val (level, message) = parseXrayLogLine(line)
                        addLogEntry(level, LogCategory.XRAY, message, null)
                    }

                    xrayLogFilePosition = newPosition
                    delay(XRAY_LOG_READ_INTERVAL_MS)
                } catch (e: Exception) {
                    kermitLogger.e("Error collecting Xray logs", e)
                    // After an error the loop waits a second instead of 500 ms before trying
                    // again.
                    delay(1000L)
                }
            }
        }
    }

    /**
     * Cancelling the timer job runs its finally block, which deletes xray.log if that job had
     * started.
     */
    suspend fun stopCollectingXrayLogs() {
        xrayLogsCollectionJob?.cancel()
        xrayLogsCollectionJob = null

        currentTimedTaskJob?.cancel()
        currentTimedTaskJob = null
        isTimerRunning = false

        xrayLogFilePosition = 0L
    }

    fun getXrayLogFilePath(): String {
        return logsDirectory.resolve(XRAY_LOG_FILE_NAME).toString()
    }

    /**
     * Yields debug_<tag>_logs or <tag>_logs, where tag is the archiver's platformTag.
     */
    private fun baseFileName(isDebug: Boolean): String =
        if (isDebug) "debug_${archiver.platformTag}_logs" else "${archiver.platformTag}_logs"

    /**
     * Each entry costs a full read and rewrite of the JSON file, and the timestamp is taken inside
     * the lock, so it records when the write ran, not when the caller logged.
     */
    private fun addLogEntry(level: LogLevel, category: LogCategory, message: String, details: String?) {
        coroutineScope.launch(ioDispatcher) {
            storageLock.withLock {
                val newLogs = readLogsFromStorage().toMutableList()
                newLogs.add(
                    LogEntry(
                        timestamp = Clock.System.now().toEpochMilliseconds(),
                        level = level,
                        category = category,
                        message = message,
                        details = details,
                    )
                )

                val maxEntries = if (debug) MAX_LOG_ENTRIES_DEBUG else MAX_LOG_ENTRIES
                val cleanupThreshold = (maxEntries * CLEANUP_THRESHOLD).toInt()

                // Past the threshold, drop the oldest 20% of entries
                if (newLogs.size > cleanupThreshold) {
                    // Normally 801 entries exceed 800, so (801 * 0.2) = 160 oldest are removed and
                    // 641 remain.
                    val entriesToRemove = (newLogs.size * 0.2).toInt()
                    repeat(entriesToRemove) {
                        if (newLogs.isNotEmpty()) {
                            newLogs.removeAt(0)
                        }
                    }
                }

                // Matters when the file holds more than the current cap: 4000 debug entries plus
                // one new one lose 800 to the 20 percent cut, then this loop trims 3201 down to
                // 1000.
                while (newLogs.size > maxEntries) {
                    newLogs.removeAt(0)
                }

                writeLogsToStorage(newLogs)
            }
        }
    }

    /**
     * Must be called inside storageLock, and a corrupt file reads as empty, so the next write
     * replaces its contents.
     */
    private fun readLogsFromStorage(): List<LogEntry> {
        return try {
            ensureStorageFileExists()
            val rawJson = fileSystem.source(logsStorageFile).buffer().use { source ->
                source.readUtf8()
            }
            if (rawJson.isBlank()) {
                emptyList()
            } else {
                logsJson.decodeFromString(ListSerializer(LogEntry.serializer()), rawJson)
            }
        } catch (e: Exception) {
            kermitLogger.e("Failed to read logs from storage", e)
            emptyList()
        }
    }

    /**
     * The text is written to a temp file and then moved over the storage file, so a reader under
     * the lock sees either the old list or the new one, and errors are only logged.
     */
    private fun writeLogsToStorage(logs: List<LogEntry>) {
        try {
            ensureStorageFileExists()
            val encoded = logsJson.encodeToString(ListSerializer(LogEntry.serializer()), logs)
            val tempFile = logsDirectory.resolve("$LOGS_STORAGE_FILE_NAME.tmp")
            fileSystem.sink(tempFile).buffer().use { sink ->
                sink.writeUtf8(encoded)
            }

            try {
                fileSystem.atomicMove(tempFile, logsStorageFile)
            } catch (e: Exception) {
                // Atomic move unavailable: write the storage file directly instead
                fileSystem.sink(logsStorageFile).buffer().use { sink ->
                    sink.writeUtf8(encoded)
                }
                fileSystem.delete(tempFile, mustExist = false)
            }
        } catch (e: Exception) {
            kermitLogger.e("Failed to write logs to storage", e)
        }
    }

    /**
     * Seeding the file with "[]" means a first read decodes to an empty list rather than failing.
     */
    private fun ensureStorageFileExists() {
        if (!fileSystem.exists(logsStorageFile)) {
            fileSystem.createDirectories(logsDirectory)
            fileSystem.sink(logsStorageFile).buffer().use { sink ->
                sink.writeUtf8("[]")
            }
        }
    }

    /**
     * mustExist = false makes a missing xray.log a no-op.
     */
    private fun clearXrayLogs() {
        try {
            fileSystem.delete(getXrayLogFilePath().toPath(), mustExist = false)
        } catch (e: Exception) {
            kermitLogger.e("clearXrayLogError", e)
        }
    }

    /**
     * Returns null for a missing file, and for a 5 MiB file reading starts at offset 3 MiB, so the
     * first line of the tail may be partial.
     */
    private fun readLogTail(path: Path): String? {
        return try {
            val fileSize = fileSystem.metadataOrNull(path)?.size ?: return null
            fileSystem.openReadOnly(path).use { fileHandle ->
                val startOffset = (fileSize - MAX_PROXY_LOG_BYTES).coerceAtLeast(0L)
                fileHandle.source(startOffset).buffer().use { source -> source.readUtf8() }
            }
        } catch (exception: Exception) {
            kermitLogger.e("Failed to read log: $path", exception)
            null
        }
    }

    /**
     * Returns the lines read and the offset to resume from, and a missing file gives no lines and
     * offset 0.
     */
    private fun readNewLinesFromFile(file: Path, lastPosition: Long): Pair<List<String>, Long> {
        if (!fileSystem.exists(file)) {
            return Pair(emptyList(), 0L)
        }

        val newLines = mutableListOf<String>()
        var currentPosition = lastPosition

        try {
            fileSystem.openReadOnly(file).use { handle ->
                if (handle.size() < lastPosition) {
                    currentPosition = 0L
                }

                handle.source(currentPosition).buffer().use { source ->
                    while (true) {
                        val line = source.readUtf8Line() ?: break
                        newLines.add(line)
                    }
                    // The next read resumes where this one stopped, so lines appended while it ran
                    // are read next time. If any read above throws, the offset keeps the value it
                    // had before the throw.
                    currentPosition = handle.position(source)
                }
            }
        } catch (e: Exception) {
            kermitLogger.e("Error reading Xray log file", e)
        }

        return Pair(newLines, currentPosition)
    }

    /**
     * Matching is by substring on the lowercased line and the ERROR checks come first, so a line
     * with both warn and failed is ERROR, any line containing err is ERROR, and a blank line
     * becomes an empty INFO message.
     */
    private fun parseXrayLogLine(logLine: String): Pair<LogLevel, String> {
        val trimmedLine = logLine.trim()
        if (trimmedLine.isEmpty()) {
            return Pair(LogLevel.INFO, trimmedLine)
        }

        val lowerLine = trimmedLine.lowercase()
        val level = when {
            lowerLine.contains("error") || lowerLine.contains("err") ||
                    lowerLine.contains("failed") || lowerLine.contains("failure") ||
                    lowerLine.contains("fatal") -> LogLevel.ERROR

            lowerLine.contains("warning") || lowerLine.contains("warn") -> LogLevel.WARN

            else -> LogLevel.INFO
        }

        // An existing [XRAY] prefix is kept as is so it is not doubled.
        val formattedMessage = if (trimmedLine.startsWith("[XRAY]")) {
            trimmedLine
        } else {
            "[XRAY] $trimmedLine"
        }

        return Pair(level, formattedMessage)
    }

    private fun nowLocal(): LocalDateTime {
        return Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
    }

    /**
     * Uses the device time zone, and day 5, month 3, hour 9 and minute 7 become 05.03 and 09:07,
     * while the year is not padded.
     */
    private fun formatNow(): String {
        val now = nowLocal()
        fun Int.two() = toString().padStart(2, '0')
        return "${now.dayOfMonth.two()}.${now.monthNumber.two()}.${now.year} " +
                "${now.hour.two()}:${now.minute.two()}:${now.second.two()}"
    }
}
