/*
 * Turns a tunnel VpnStateDto into the VpnUIState used by the UI, translating status, traffic and
 * elapsed time through their own mappers and passing the IP through.
 */
package com.alletia.shared.core.data.mapper.vpn

import com.alletia.shared.core.domain.model.vpn.controller.VpnUIState
import com.alletia.vpn.core.domain.vpn.controller.mapper.VpnConnectionTimeMapper
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.vpn.mapper.toVpnConnectionTraffic
import com.alletia.vpn.vpn.model.tunnel.VpnStateDto

fun VpnStateDto.toVpnUIState(): VpnUIState {
    return VpnUIState(
        status = VpnConnectionStatus.fromValue(this.status.value) ?: VpnConnectionStatus.INVALID,
        traffic = this.traffic.toVpnConnectionTraffic(),
        time = VpnConnectionTimeMapper.fromDuration(this.time),
        ip = this.ip
    )
}
