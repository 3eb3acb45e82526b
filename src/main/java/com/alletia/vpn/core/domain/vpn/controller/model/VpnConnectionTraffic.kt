package com.alletia.vpn.core.domain.vpn.controller.model

/**
 * VPN connection traffic statistics
 * 
 * @property downloaded Download traffic
 * @property uploaded Upload traffic
 */
data class VpnConnectionTraffic(
    val downloaded: Long,
    val uploaded: Long
)
