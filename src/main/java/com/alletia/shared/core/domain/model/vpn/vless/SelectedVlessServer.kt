/*
 * Keeps the serializable subset of a VlessConfig that identifies the chosen server; the converter
 * copies id, subscription id and icon, and uses remark as the name.
 */
package com.alletia.shared.core.domain.model.vpn.vless

import kotlinx.serialization.Serializable

@Serializable
data class SelectedVlessServer(
    val configId: Long,
    val subscriptionId: Long,
    val name: String,
    val icon: String? = null
)

fun VlessConfig.toSelectedVlessServer(): SelectedVlessServer {
    return SelectedVlessServer(
        configId = id,
        subscriptionId = subscriptionId,
        name = remark,
        icon = icon
    )
}
