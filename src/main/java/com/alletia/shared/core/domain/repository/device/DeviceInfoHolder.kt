/*
 * Exposes a settable deviceInfo alongside a suspending update() meant to refresh it.
 */
package com.alletia.shared.core.domain.repository.device

import com.alletia.shared.core.domain.model.device.DeviceInfo

interface DeviceInfoHolder {
    var deviceInfo: DeviceInfo

    suspend fun update()
}
