/*
 * One server entry of a subscription, holding its raw config JSON, its list position and an
 * optional last ping in milliseconds.
 */
package com.alletia.shared.core.domain.model.vpn.vless

data class VlessConfig(
    val id: Long,
    val subscriptionId: Long,
    val remark: String,
    val icon: String? = null,
    val configJson: String,
    val orderIndex: Int,
    val lastPingMs: Long? = null
)
