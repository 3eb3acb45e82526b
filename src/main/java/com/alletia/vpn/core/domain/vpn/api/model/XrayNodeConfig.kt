/*
 * Pairs a node address with that node's outbound JSON text.
 */
package com.alletia.vpn.core.domain.vpn.api.model

data class XrayNodeConfig(
    val nodeAddress: String,
    val outboundJson: String,
)
