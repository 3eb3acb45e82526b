/*
 * Suspending contract for a model string, with any failure carried in the Result.
 */
package com.alletia.shared.core.device.api

interface DeviceModelProvider {
    suspend fun getModel(): Result<String>
}
