/*
 * Suspending contract for a brand string, with any failure carried in the Result.
 */
package com.alletia.shared.core.device.api

interface DeviceBrandProvider {
    suspend fun getBrand(): Result<String>
}
