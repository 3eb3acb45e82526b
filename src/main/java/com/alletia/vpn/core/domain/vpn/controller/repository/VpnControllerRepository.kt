/*
 * Declares the controller contract: the suspending connect, subscription connect and disconnect
 * calls report their outcome as a Result, while VPN state and session error are exposed as flows
 * to observe.
 */
package com.alletia.vpn.core.domain.vpn.controller.repository

import com.alletia.shared.core.domain.model.vpn.controller.SubscriptionConnectionRequest
import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.vpn.core.domain.vpn.api.model.ClientConnectionResult
import kotlinx.coroutines.flow.Flow

interface VpnControllerRepository {
    /**
     * Callers must already hold a ClientConnectionResult to start a connection.
     */
    suspend fun connect(connectionResult: ClientConnectionResult): Result<Unit>
    suspend fun connectSubscription(request: SubscriptionConnectionRequest): Result<Unit>
    suspend fun disconnect(): Result<Unit>
    fun resetState(): Result<Unit>
    fun observeVpnState(): Flow<VpnUIState>
    fun observeSessionError(): Flow<String?>
    fun clearSessionError()
}
