/*
 * Groups Xray config JSON text: base, DNS and per-node outbounds.
 */
package com.alletia.vpn.core.domain.vpn.api.model

data class XrayConfigBundle(
    val baseJson: String,
    val dnsJson: String,
    val nodeConfigs: List<XrayNodeConfig>,
)
