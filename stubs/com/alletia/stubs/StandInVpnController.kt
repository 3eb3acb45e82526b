// Stands in for the proxy core and the OS tunnel (VpnControllerRepository): no tunnel is made; the
// state follows connect and disconnect, and session errors are the codes kept in the VPN
// connection data store (a caller raises one with VpnConnectionDataStore.saveSessionError).
package com.alletia.stubs

import com.alletia.shared.core.domain.model.vpn.controller.SubscriptionConnectionRequest
import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.VpnCoordinatorLocalDataSource
import com.alletia.vpn.core.domain.vpn.api.model.ClientConnectionResult
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class StandInVpnController(
    private val sessionErrors: VpnCoordinatorLocalDataSource,
) : VpnControllerRepository {

    private val state = MutableStateFlow(VpnUIState())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override suspend fun connect(connectionResult: ClientConnectionResult): Result<Unit> =
        up(connectionResult.nodeIp)

    override suspend fun connectSubscription(request: SubscriptionConnectionRequest): Result<Unit> =
        up(outboundAddress(request.configJson)?.first.orEmpty())

    override suspend fun disconnect(): Result<Unit> {
        state.value = VpnUIState()
        return Result.success(Unit)
    }

    override fun resetState(): Result<Unit> {
        state.value = VpnUIState()
        return Result.success(Unit)
    }

    override fun observeVpnState(): Flow<VpnUIState> = state

    override fun observeSessionError(): Flow<String?> = sessionErrors.observeSessionError()

    override fun clearSessionError() {
        scope.launch { sessionErrors.clearSessionError() }
    }

    private fun up(address: String): Result<Unit> {
        state.value = VpnUIState(status = VpnConnectionStatus.CONNECTING)
        state.value = VpnUIState(status = VpnConnectionStatus.CONNECTED, ip = address)
        return Result.success(Unit)
    }
}
