/*
 * Declares the coordinator contract the use cases call. Connect streams VpnCoordinatorState
 * progress as a flow, and disconnect and reset return a Result. VPN state, session error, selected
 * server and connection type are all observed as flows.
 */
package com.alletia.vpn.core.domain.vpn.coordinator.repository

import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.vpn.core.common.VpnCoordinatorState
import kotlinx.coroutines.flow.Flow

interface VpnCoordinator {

    fun reset(): Result<Unit>
    fun connect(): Flow<VpnCoordinatorState<Boolean>>
    suspend fun disconnect(): Result<Unit>
    fun observeVpnState(): Flow<VpnUIState>
    fun observeSessionError(): Flow<String?>
    suspend fun clearSessionError()

    fun observeSelectedServer(): Flow<SelectedServer?>
    fun observeSelectedType(): Flow<ConnectionType?>
}
