package com.alletia.shared.core.domain.model.vpn.pinger

/**
 * Domain model representing a node to ping.
 * 
 * @property address Remote address of the node
 * @property outboundJson Full outbound JSON used for pinging
 */
data class RegionPingNode(
    val address: String,
    val outboundJson: String
)
