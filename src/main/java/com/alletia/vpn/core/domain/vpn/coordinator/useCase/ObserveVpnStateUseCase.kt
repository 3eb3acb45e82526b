/*
 * Exposes VpnCoordinator.observeVpnState as an invokable use case that passes each VpnUIState
 * emission through unchanged.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow

class ObserveVpnStateUseCase(val repository: VpnCoordinator) {
    operator fun invoke(): Flow<VpnUIState> = repository.observeVpnState()
}
