/*
 * Holds a config id and, when invoked, pings that config through the component's pingConfig.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

internal class PingConfigAction(
    private val component: VlessSubscriptionsComponent,
    private val configId: Long,
) {
    suspend operator fun invoke() = component.pingConfig(configId)
}
