/*
 * Passes the controller's proxy status stream through unchanged, so callers collect
 * XrayHttpProxyStatusState updates through a use case.
 */
package com.alletia.vpn.core.domain.vpn.availability.useCase

import com.alletia.vpn.core.domain.vpn.availability.model.XrayHttpProxyStatusState
import com.alletia.vpn.core.domain.vpn.availability.repository.VpnAvailabilityController

import kotlinx.coroutines.flow.Flow

class ObserveXrayProxyStatusUseCase(
    val repository: VpnAvailabilityController,
) {
    operator fun invoke(): Flow<XrayHttpProxyStatusState> = repository.getConnectionState()
}
