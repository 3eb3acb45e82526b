/*
 * Orders archive paths newest first by the last-modified time from the repository's file system; a
 * path whose metadata can't be read counts as time 0 and sorts last.
 */
package com.alletia.vpn.core.domain.vpn.logger.repository

import okio.Path

internal class LogsArchiveComparator(private val repository: VpnLoggerRepository) : Comparator<Path> {
    override fun compare(a: Path, b: Path): Int {
        val metaA = repository.fileSystem.metadataOrNull(a)
        val metaB = repository.fileSystem.metadataOrNull(b)
        // Sort descending (latest first)
        return compareValues(metaB?.lastModifiedAtMillis ?: 0L, metaA?.lastModifiedAtMillis ?: 0L)
    }
}
