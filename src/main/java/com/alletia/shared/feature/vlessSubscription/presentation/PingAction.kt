/*
 * Holds one subscription id and pings it through the component when invoked.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

internal class PingAction(
    private val component: VlessSubscriptionsComponent,
    private val id: Long,
) {
    suspend operator fun invoke() = component.ping(id)
}
