/*
 * Exposes the VpnCoordinator session error flow as an invokable use case; emitted strings may be
 * null.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow

class ObserveSessionErrorUseCase(
    private val repository: VpnCoordinator
) {
    operator fun invoke(): Flow<String?> = repository.observeSessionError()
}
