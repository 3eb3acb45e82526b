/*
 * Reads the host operating system's name and version from JVM system properties.
 */
package com.alletia.shared.core.device.impl

import com.alletia.shared.core.device.api.DeviceOsProvider

class DeviceOsProviderImpl : DeviceOsProvider {
    /**
     * Read again on every access; a null, empty or whitespace-only property falls back to UNKNOWN.
     */
    override val osName: String
        get() = System.getProperty("os.name")?.takeIf { it.isNotBlank() } ?: UNKNOWN

    override val osVersion: String
        get() = System.getProperty("os.version")?.takeIf { it.isNotBlank() } ?: UNKNOWN

    private companion object {
        const val UNKNOWN = "Unknown"
    }
}
