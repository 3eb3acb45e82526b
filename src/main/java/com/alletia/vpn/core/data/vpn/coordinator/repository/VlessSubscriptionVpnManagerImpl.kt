/*
 * Connects the tunnel for the currently selected VLESS server as a cold flow of coordinator
 * states, and disconnects through the controller repository. connect reads the selection once,
 * loads its stored config, emits a start-tunnel status, then passes that config's fields to the
 * controller and emits success or a tunnel error. A missing selection or config ends the flow
 * after a single error. Exceptions thrown anywhere inside the flow body become an Unknown error.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.vpn.vless.LocalSelectedVlessServerDataSource
import com.alletia.shared.core.data.dataSource.vpn.vless.VlessConfigLocalDataSource
import com.alletia.shared.core.data.model.vpn.coordinator.VpnCoordinatorConnectionStatus
import com.alletia.shared.core.domain.model.vpn.controller.SubscriptionConnectionRequest
import com.alletia.shared.core.domain.repository.vpn.coordinator.VpnConnectionManager
import com.alletia.vpn.core.common.VpnCoordinatorState
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class VlessSubscriptionVpnManagerImpl(
    private val vpnControllerRepository: VpnControllerRepository,
    private val selectedVlessServerDataSource: LocalSelectedVlessServerDataSource,
    private val vlessConfigLocalDataSource: VlessConfigLocalDataSource,
) : VpnConnectionManager {

    private val logger = Logger.withTag(TAG)

    override fun connect(): Flow<VpnCoordinatorState<Boolean>> = flow {
        // first() takes only the current value, so later selection changes don't affect a connect
        // already running; if the source completes without emitting, the exception reaches catch
        // and becomes Unknown.
        val selected = selectedVlessServerDataSource.getFlow().first()
        if (selected == null) {
            emit(VpnCoordinatorState.Error(VpnConnectionError.NoAvailableNodes.code))
            logger.e { "No selected vless server" }
            return@flow
        }

        val config = vlessConfigLocalDataSource.getById(selected.configId)
        if (config == null) {
            emit(VpnCoordinatorState.Error(VpnConnectionError.FailedToGetConfigs.code))
            logger.e { "Vless config ${selected.configId} not found" }
            return@flow
        }

        // Emitted before the controller call so collectors can show progress while
        // connectSubscription suspends.
        emit(VpnCoordinatorState.Status(VpnCoordinatorConnectionStatus.StartTunnel.progressCode))
        val tunnelConnect = vpnControllerRepository.connectSubscription(
            SubscriptionConnectionRequest(
                configId = config.id,
                profileName = config.remark,
                profileIcon = config.icon,
                configJson = config.configJson,
            )
        )
        // A failed Result is not thrown, so it is mapped to TunnelConnectionFailed here instead of
        // reaching catch.
        if (tunnelConnect.isSuccess) {
            emit(VpnCoordinatorState.Success(true))
        } else {
            emit(VpnCoordinatorState.Error(VpnConnectionError.TunnelConnectionFailed.code))
            logger.e(tunnelConnect.exceptionOrNull()) { "Failed to start vless tunnel" }
        }
    }.catch { t ->
        logger.e(t) { "connect error" }
        emit(VpnCoordinatorState.Error(VpnConnectionError.Unknown.code))
    }

    /**
     * The controller's Result is returned unchanged; the stored selection is left in place.
     */
    override suspend fun disconnect(): Result<Unit> {
        return vpnControllerRepository.disconnect()
    }

    private companion object {
        private const val TAG = "VlessSubscriptionVpnManagerImpl"
    }
}
