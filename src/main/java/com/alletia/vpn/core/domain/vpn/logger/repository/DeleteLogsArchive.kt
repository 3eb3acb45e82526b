/*
 * Deletes the logs archive at a fixed path through the repository's file system and reports the
 * outcome as a Result instead of throwing.
 */
package com.alletia.vpn.core.domain.vpn.logger.repository

import okio.Path.Companion.toPath
import kotlinx.coroutines.CoroutineScope

internal class DeleteLogsArchive(private val archivePath: String, private val repository: VpnLoggerRepository) {

    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> {
        return try {
            val path = archivePath.toPath()
            // A missing archive counts as a failure, not as already deleted, and this path logs
            // nothing.
            if (!repository.fileSystem.exists(path)) return Result.failure(Exception("Archive file not found"))

            repository.fileSystem.delete(path)
            repository.kermitLogger.d { "Logs archive deleted: $archivePath" }
            Result.success(Unit)
        } catch (e: Exception) {
            repository.kermitLogger.e(e) { "Failed to delete logs archive" }
            Result.failure(e)
        }

    }
}
