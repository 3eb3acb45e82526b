@file:JvmName("SelectedVlessServerKt")

package com.alletia.shared.core.domain.model.vpn.vless

/**
 * Copies only identity and display fields; config JSON, order and ping result stay out of the
 * selection.
 */
fun VlessConfig.toSelectedVlessServer(): SelectedVlessServer {
    return SelectedVlessServer(
        configId = id,
        subscriptionId = subscriptionId,
        name = remark,
        icon = icon
    )
}
