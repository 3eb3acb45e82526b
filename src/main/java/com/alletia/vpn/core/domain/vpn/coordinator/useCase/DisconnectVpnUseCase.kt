/*
 * Runs VpnCoordinator.disconnect inside a cold flow, so nothing happens until the flow is
 * collected. It maps the outcome to Resource values: Loading first, then Success or Error.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.useCase

import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DisconnectVpnUseCase(private val repository: VpnCoordinator) {
    operator fun invoke(): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading)
        try {
            val result = repository.disconnect()
            // A failed Result and a thrown exception both end as Resource.Error, with "Unknown
            // error" used when no message exists.
            if (result.isFailure) {
                emit(Resource.Error(message = result.exceptionOrNull()?.message?: "Unknown error"))
            } else {
                emit(Resource.Success(Unit))
            }
        } catch (e: Exception) {
            emit(Resource.Error(message = e.message ?: "Unknown error"))
        }
    }
}
