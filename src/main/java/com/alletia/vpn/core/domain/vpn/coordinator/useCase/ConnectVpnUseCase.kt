/*
 * Exposes VpnCoordinator.connect as an invokable use case and passes the returned flow through
 * without added steps.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.vpn.core.common.VpnCoordinatorState
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow

class ConnectVpnUseCase(private val repository: VpnCoordinator) {
    operator fun invoke(): Flow<VpnCoordinatorState<Boolean>> = repository.connect()
}
