package com.alletia.shared.core.device.impl

import co.touchlab.kermit.Logger
import com.alletia.shared.core.device.api.DeviceIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceIdProviderImpl : DeviceIdProvider {
    private companion object {
        private const val TAG = "DeviceIdProviderImpl"
    }
    private val logger = Logger.withTag(TAG)

    override suspend fun getDeviceId(): Result<String> {
        return try {
            // Launch and the output read below run on IO, so the caller's thread is not blocked
            // until reg exits.
            val process = withContext(Dispatchers.IO) {
                Runtime.getRuntime().exec(
                    arrayOf(
                        "reg", "query",
                        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Cryptography",
                        "/v", "MachineGuid"
                    )
                )
            }
            // There is no Windows check here, so on other systems exec throws or the output lacks
            // the value, giving a failure either way.
            val output = withContext(Dispatchers.IO) {
                try {
                    process.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    // Closes the other streams and ends reg if it is still running.
                    process.errorStream.close()
                    process.outputStream.close()
                    process.destroy()
                }
            }

            // Extract the MachineGuid value from the "reg query" output
            val deviceId = Regex("MachineGuid\\s+REG_SZ\\s+([\\w-]+)")
                .find(output)
                ?.groupValues?.get(1)

            // The pattern accepts only word characters and hyphens, so a value with braces or
            // spaces ends here as not found.
            if (deviceId == null) {
                val error = "Device id not found"
                logger.e { error }
                return Result.failure(Exception(error))
            }

            Result.success(deviceId)
        } catch (e: Exception) {
            logger.e(e) { "Failed to get device id" }
            Result.failure(e)
        }
    }
}
