/*
 * Keeps the selected VLESS server, the selected ConnectionType and the active ConnectionType, each
 * observable as a Flow. The selected type is never null, while the active type may be null and can
 * also be set or read directly.
 */
package com.alletia.shared.core.domain.repository.vpn.coordinator

import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.vless.SelectedVlessServer
import kotlinx.coroutines.flow.Flow

interface SelectedServerRepository {
    fun observeSelectedVlessServer(): Flow<SelectedVlessServer?>
    fun observeSelectedType(): Flow<ConnectionType>
    fun observeActiveType(): Flow<ConnectionType?>
    suspend fun selectVlessServer(server: SelectedVlessServer)
    suspend fun selectType(type: ConnectionType)
    suspend fun setActiveType(type: ConnectionType?)
    suspend fun getActiveType(): ConnectionType?
}
