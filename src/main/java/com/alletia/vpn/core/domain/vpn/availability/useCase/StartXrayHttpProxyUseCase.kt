/*
 * Runs a proxy start as a flow that emits Loading, then either Success or an Error with a prefixed
 * message.
 */
package com.alletia.vpn.core.domain.vpn.availability.useCase

import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.vpn.availability.repository.VpnAvailabilityController

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class StartXrayHttpProxyUseCase(
    val repository: VpnAvailabilityController
) {

    operator fun invoke(
        bootstrap: String,
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading)

        // A successful Result becomes Success(Unit) whether it holds true or false, and a failed
        // Result becomes an Error instead of being thrown.
        repository.startHttpProxy(bootstrap)
            .onSuccess {
                emit(Resource.Success(Unit))
            }
            .onFailure {
                val message = it.toProxyErrorMessage()
                emit(Resource.Error(message = message))
            }
    }.catch {
        val message = it.toProxyErrorMessage()
        emit(Resource.Error(message = message))
    }
}

// Falls back to the exception's class name when it carries no usable message
private fun Throwable.toProxyErrorMessage(): String {
    // An IOException with a blank message gives "Failed to start proxy: IOException"; an anonymous
    // class with no message gives "unknown error".
    val reason = message
        ?.takeIf { it.isNotBlank() }
        ?: this::class.simpleName
        ?: "unknown error"

    return "Failed to start proxy: $reason"
}
