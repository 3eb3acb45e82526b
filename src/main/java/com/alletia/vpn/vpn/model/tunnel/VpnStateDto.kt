/*
 * Snapshot of tunnel status, traffic counters, time and IP address.
 */
package com.alletia.vpn.vpn.model.tunnel

data class VpnStateDto(
    val status: VPNStatusDto,
    val traffic: VpnTrafficStatsDto,
    val time: Long,
    val ip: String
)
