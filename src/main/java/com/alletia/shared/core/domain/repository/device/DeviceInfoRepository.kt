/*
 * Produces a DeviceInfo from a suspending call, without a Result wrapper for failure.
 */
package com.alletia.shared.core.domain.repository.device

import com.alletia.shared.core.domain.model.device.DeviceInfo

interface DeviceInfoRepository {
    suspend fun getInfo(): DeviceInfo
}
