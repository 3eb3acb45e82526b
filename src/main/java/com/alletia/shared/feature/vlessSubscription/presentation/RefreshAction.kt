/*
 * Holds one subscription id and refreshes it through the component when invoked.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

internal class RefreshAction(
    private val component: VlessSubscriptionsComponent,
    private val id: Long,
) {
    suspend operator fun invoke() = component.refresh(id)
}
