/*
 * Wraps VpnCoordinator.clearSessionError in a suspending, invokable use case that adds no logic of
 * its own.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator

class ClearSessionErrorUseCase(
    private val repository: VpnCoordinator
) {
    suspend operator fun invoke() {
        repository.clearSessionError()
    }
}
