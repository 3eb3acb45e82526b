/*
 * Suspending contract for a device ID string, with failure carried in the Result.
 */
package com.alletia.shared.core.device.api

interface DeviceIdProvider {
    suspend fun getDeviceId(): Result<String>
}
