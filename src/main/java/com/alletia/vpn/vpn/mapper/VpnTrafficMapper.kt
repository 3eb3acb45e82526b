/*
 * Converts tunnel traffic stats into the domain traffic model, passing downlink first and then
 * uplink.
 */
package com.alletia.vpn.vpn.mapper

import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionTraffic
import com.alletia.vpn.vpn.model.tunnel.VpnTrafficStatsDto

fun VpnTrafficStatsDto.toVpnConnectionTraffic(): VpnConnectionTraffic {
    return VpnConnectionTraffic(
        this.downlink,
        this.uplink
    )
}
