/*
 * Starts a connection as a Flow of coordinator states, while disconnect suspends and returns a
 * Result.
 */
package com.alletia.shared.core.domain.repository.vpn.coordinator

import com.alletia.vpn.core.common.VpnCoordinatorState
import kotlinx.coroutines.flow.Flow

interface VpnConnectionManager {
    fun connect(): Flow<VpnCoordinatorState<Boolean>>
    suspend fun disconnect(): Result<Unit>
}
