/*
 * Reads the device model from the Windows registry on the IO dispatcher, trying the system product
 * name and then the baseboard product. The result is returned as a Result, without logging.
 */
package com.alletia.shared.core.device.impl

import com.alletia.shared.core.device.api.DeviceModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceModelProviderImpl: DeviceModelProvider {
    override suspend fun getModel(): Result<String>  {
        return withContext(Dispatchers.IO) {
            // Off Windows the registry is not read, and an IllegalStateException failure is
            // returned.
            if (!WindowsRegistry.isWindows()) return@withContext Result.failure(IllegalStateException("Device model is available on Windows only"))

            // runCatching turns a read exception, or the throw when both entries are missing, into
            // a failure.
            runCatching {
                // Fall back to the baseboard product when the system one is missing
                WindowsRegistry.readString(WindowsRegistry.BIOS_KEY, "SystemProductName")
                    ?: WindowsRegistry.readString(WindowsRegistry.BIOS_KEY, "BaseBoardProduct")
                    ?: throw IllegalStateException("Device model is not present in registry")
            }
        }
    }
}
