package com.alletia.shared.core.device.impl

import java.util.concurrent.TimeUnit

/** Shared helpers for reading strings from the native Windows registry through `reg.exe`. */
object WindowsRegistry {
    /** Registry key that holds the BIOS/system identification values. */
    const val BIOS_KEY = "HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\System\\BIOS"

    private const val PROCESS_TIMEOUT_SECONDS = 5L
    private val PLACEHOLDERS =
        setOf(
            "to be filled by o.e.m.",
            "to be filled by oem",
            "system manufacturer",
            "system product name",
            "default string",
            "none",
            "o.e.m.",
            "unknown",
        )

    /**
     * A missing os.name property yields false rather than an exception.
     */
    fun isWindows(): Boolean = System.getProperty("os.name").orEmpty().startsWith("Windows", ignoreCase = true)

    /** Reads the value [valueName] under [key]. Returns null when absent, a placeholder, or empty. */
    fun readString(
        key: String,
        valueName: String,
    ): String? {
        val process =
            ProcessBuilder("reg", "query", key, "/v", valueName)
                .redirectErrorStream(true)
                .start()
        val output =
            try {
                // Reads to end of stream before waiting, so a full output pipe cannot block the
                // process from exiting.
                process.inputStream.bufferedReader().readText()
            } finally {
                // Give reg.exe a bounded time to exit, then kill it.
                if (!process.waitFor(PROCESS_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    // After five seconds without exit the process is destroyed; output read so far
                    // is still parsed.
                    process.destroy()
                }
            }
        // Matches lines like "<valueName>    REG_SZ    <data>"; the name is escaped so regex
        // characters in it match literally.
        val value =
            Regex("""${Regex.escape(valueName)}\s+REG_\w+\s+(.+)""")
                .find(output)
                ?.groupValues
                ?.get(1)
                ?.trim()
        // Matching is case-insensitive against a fixed set of firmware filler strings, so "Default
        // String" is treated as absent too.
        return value?.takeIf { it.isNotEmpty() && it.lowercase() !in PLACEHOLDERS }
    }
}
