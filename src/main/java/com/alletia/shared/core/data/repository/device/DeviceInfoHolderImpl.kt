/*
 * Caches the latest DeviceInfo from the repository in memory, refreshed by update(); a failed
 * fetch is logged and the previous value stays.
 */
package com.alletia.shared.core.data.repository.device

import co.touchlab.kermit.Logger
import com.alletia.shared.core.domain.model.device.DeviceInfo
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository

class DeviceInfoHolderImpl(private val deviceInfoRepository: DeviceInfoRepository) : DeviceInfoHolder {
    private companion object {
        private const val TAG = "deviceInfoRepository"
    }

    private val log = Logger.withTag(TAG)

    /**
     * Volatile makes each newly assigned value visible across threads; reading before the first
     * successful update throws UninitializedPropertyAccessException.
     */
    @Volatile
    override lateinit var deviceInfo: DeviceInfo

    override suspend fun update() {
        try {
            deviceInfo = deviceInfoRepository.getInfo()
        } catch (e: Exception) {
            log.e(e) { "Failed to update device info" }
        }
    }
}
