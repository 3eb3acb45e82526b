/*
 * Holds the downlink and uplink traffic counters for the tunnel.
 */
package com.alletia.vpn.vpn.model.tunnel

data class VpnTrafficStatsDto(
    val downlink: Long,
    val uplink: Long
)
