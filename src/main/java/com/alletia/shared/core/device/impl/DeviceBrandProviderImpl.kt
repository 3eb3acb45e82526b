/*
 * Reads the device manufacturer from the Windows registry on the IO dispatcher and reports it as a
 * Result. The not-Windows case, a missing registry value and any exception thrown while reading
 * are each logged and returned as a failure instead of being thrown to the caller.
 */
package com.alletia.shared.core.device.impl

import co.touchlab.kermit.Logger
import com.alletia.shared.core.device.api.DeviceBrandProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceBrandProviderImpl : DeviceBrandProvider {
    private companion object {
        private const val TAG = "DeviceIdProviderImpl"
    }

    private val logger = Logger.withTag(TAG)

    override suspend fun getBrand(): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                if (!WindowsRegistry.isWindows()) {
                    val error = "Device brand is available on Windows only"
                    logger.e { error }
                    return@withContext Result.failure(Exception(error))
                }
                // Fall back to the baseboard manufacturer when the system one is missing
                val brand = WindowsRegistry.readString(WindowsRegistry.BIOS_KEY, "SystemManufacturer")
                    ?: WindowsRegistry.readString(WindowsRegistry.BIOS_KEY, "BaseBoardManufacturer")

                // Neither manufacturer entry holds a value, so there is nothing to return.
                if (brand == null) {
                    val error = "Device brand is not present in registry"
                    logger.e { error }
                    return@withContext Result.failure(Exception(error))
                }

                Result.success(brand)
            } catch (e: Exception) {
                logger.e(e) { "Failed to get device brand" }
                Result.failure(e)
            }
        }
    }
}
