/*
 * Holds the VPN screen state; defaults describe a disconnected session with zero traffic, zeroed
 * time and an empty IP.
 */
package com.alletia.shared.core.domain.model.vpn.controller

import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionTime
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionTraffic

data class VpnUIState(
    val status: VpnConnectionStatus = VpnConnectionStatus.DISCONNECTED,
    val traffic: VpnConnectionTraffic = VpnConnectionTraffic(
        0L,
        0L
    ),
    val time: VpnConnectionTime = VpnConnectionTime(
        "0", "0", "0",
        "0"
    ),
    val ip: String = ""
)
