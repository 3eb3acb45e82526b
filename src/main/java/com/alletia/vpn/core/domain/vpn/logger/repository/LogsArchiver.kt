/*
 * Writes a zip archive from name-to-text pairs, storing each text as UTF-8 bytes, and returns the
 * absolute path of the file it wrote.
 */
package com.alletia.vpn.core.domain.vpn.logger.repository

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogsArchiver {

    val platformTag = "jvm"
    val archiveExtension = ".zip"

    suspend fun createArchive(archivePathWithoutExtension: String, entries: Map<String, String>): String {
        // The extension is added here, so callers pass the path without it; for example "logs/a"
        // becomes "logs/a.zip".
        val file = File(archivePathWithoutExtension + archiveExtension)
        // Creates missing parent folders first; an existing file at the path is overwritten.
        file.parentFile?.mkdirs()
        // Entries are written in the map's iteration order, and closing the zip stream writes the
        // archive's central directory before the file is closed.
        FileOutputStream(file).use { fileOutputStream ->
            ZipOutputStream(fileOutputStream).use { zip ->
                entries.forEach { (fileName, fileContent) ->
                    zip.putNextEntry(ZipEntry(fileName))
                    zip.write(fileContent.toByteArray(Charsets.UTF_8))
                    zip.closeEntry()
                }
            }
        }
        return file.absolutePath
    }
}
