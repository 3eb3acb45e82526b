/*
 * Exposes VpnCoordinator.observeSelectedServer as an invokable use case, passing its nullable
 * SelectedServer flow unchanged to collectors.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow

class GetSelectedServerUseCase(private val repository: VpnCoordinator) {
    operator fun invoke(): Flow<SelectedServer?> = repository.observeSelectedServer()
}
