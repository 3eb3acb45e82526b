package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession
import com.alletia.vpn.core.domain.vpn.api.model.XrayConfigBundle

/**
 * Established VPN connection to a region.
 */
@Suppress("unused")
data class RegionConnection(
    val session: ClientSession,
    val node: DNSNode,
    val nodeIp: String,
    val xrayConfigBundle: XrayConfigBundle,
)
