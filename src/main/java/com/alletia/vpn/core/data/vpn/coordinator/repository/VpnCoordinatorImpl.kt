/*
 * Routes VPN connect and disconnect to one of two connection managers picked by connection type,
 * and combines the selected type with stored region and subscription-server data into one
 * selected-server stream. A successful connect records its type as active in the selected-server
 * repository. Disconnect uses that record first and falls back to the currently selected type. It
 * clears the record only on success. State, session-error and reset calls go straight to the
 * controller repository.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import co.touchlab.kermit.Logger

import com.alletia.shared.core.data.dataSource.vpn.vless.LocalSelectedVlessServerDataSource
import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.core.domain.repository.vpn.coordinator.SelectedServerRepository
import com.alletia.shared.core.domain.repository.vpn.coordinator.VpnConnectionManager
import com.alletia.shared.core.util.format.displayFlag
import com.alletia.shared.core.util.format.displayName
import com.alletia.vpn.core.common.VpnCoordinatorState
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalSelectedRegionDataSource
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * Production [VpnCoordinator]. Dispatches connect and disconnect by [ConnectionType] to the
 * matching [VpnConnectionManager], tracks the active type in [SelectedServerRepository] and
 * delegates VPN state and session errors to [VpnControllerRepository].
 */
class VpnCoordinatorImpl(
    private val mainVpnManager: VpnConnectionManager,
    private val vlessSubscriptionVpnManager: VpnConnectionManager,
    internal val selectedServerRepository: SelectedServerRepository,
    private val localSelectedRegionDataSource: LocalSelectedRegionDataSource,
    private val selectedVlessServerDataSource: LocalSelectedVlessServerDataSource,
    private val vpnControllerRepository: VpnControllerRepository,
) : VpnCoordinator {

    private val logger = Logger.withTag(TAG)

    /**
     * The selected type is read once, when collection starts, so changing the selection
     * mid-connection does not switch managers. Every state from the manager is re-emitted
     * unchanged.
     */
    override fun connect(): Flow<VpnCoordinatorState<Boolean>> = flow {
        val type = selectedServerRepository.observeSelectedType().first()
        val manager = managerFor(type)
        manager.connect()
            .onEach { state ->
                if (state is VpnCoordinatorState.Success) {
                    // Remember which manager is live so disconnect targets it. Cleared in
                    // [disconnect].
                    selectedServerRepository.setActiveType(type)
                }
            }
            .collect { emit(it) }
    }

    /**
     * The active type takes priority over the selected one. For example, if MAIN connected and the
     * user then selected SUBSCRIPTION, the MAIN manager is still the one disconnected. On failure
     * the active type is kept, so a retry targets the same manager.
     */
    override suspend fun disconnect(): Result<Unit> {
        val active = selectedServerRepository.getActiveType()
        val type = active ?: selectedServerRepository.observeSelectedType().first()
        val manager = managerFor(type)
        return manager.disconnect().onSuccess {
            selectedServerRepository.setActiveType(null)
        }.onFailure {
            logger.e(it) { "Failed to disconnect $type" }
        }
    }

    /**
     * This emits only once all three sources have emitted, then again on any change. The result is
     * null when the entry for the current type is absent. For example, type MAIN with no stored
     * region yields null even if a subscription server is stored.
     */
    override fun observeSelectedServer(): Flow<SelectedServer?> = combine(
        selectedServerRepository.observeSelectedType(),
        localSelectedRegionDataSource.getSelectedRegionFlow(),
        selectedVlessServerDataSource.getFlow(),
    ) { type, region, vlessServer ->
        when (type) {
            ConnectionType.MAIN -> region?.let {
                SelectedServer.Main(
                    name = region.displayName,
                    flag = region.displayFlag,
                    description = region.description,
                    regionKey = region.nodeKey,
                )
            }
            // A missing icon is stored as an empty string.
            ConnectionType.SUBSCRIPTION -> vlessServer?.let {
                SelectedServer.Subscription(
                    name = vlessServer.name,
                    flag = vlessServer.icon ?: "",
                    configId = vlessServer.configId,
                )
            }
        }
    }

    override fun observeSelectedType(): Flow<ConnectionType> = selectedServerRepository.observeSelectedType()

    override fun observeVpnState(): Flow<VpnUIState> = vpnControllerRepository.observeVpnState()

    /**
     * Null values are dropped, so collectors see only actual error messages, and clearing the
     * error produces no emission.
     */
    override fun observeSessionError(): Flow<String?> =
        vpnControllerRepository.observeSessionError().filter { it != null }

    override suspend fun clearSessionError() {
        vpnControllerRepository.clearSessionError()
    }

    override fun reset(): Result<Unit> = vpnControllerRepository.resetState()

    /**
     * The when has no else branch, so it must cover every ConnectionType value. Adding a type
     * therefore needs a manager here and a matching branch in observeSelectedServer.
     */
    private fun managerFor(type: ConnectionType): VpnConnectionManager = when (type) {
        ConnectionType.MAIN -> mainVpnManager
        ConnectionType.SUBSCRIPTION -> vlessSubscriptionVpnManager
    }

    private companion object {
        const val TAG = "VpnCoordinatorImpl"
    }
}
