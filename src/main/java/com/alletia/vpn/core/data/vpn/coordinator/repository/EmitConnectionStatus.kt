package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.shared.core.data.model.vpn.coordinator.VpnCoordinatorConnectionStatus
import com.alletia.vpn.core.common.VpnCoordinatorState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emit connection status to the VPN coordinator state flow.
 *
 * @param status Connection status.
 */
@Suppress("unused")
suspend fun FlowCollector<VpnCoordinatorState<Boolean>>.emitConnectionStatus(
    status: VpnCoordinatorConnectionStatus,
) {
    // Only the progress code is forwarded; any other fields of the status are dropped before it
    // reaches collectors.
    emit(VpnCoordinatorState.Status(status.progressCode))
}
