/*
 * Wraps the component's subscription observation as a parameterless suspend action whose return
 * type is inferred from that call.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

/**
 * Delegates to [VlessSubscriptionsComponent.observeSubscriptions].
 */
internal class ObserveSubscriptionsAction(
    private val component: VlessSubscriptionsComponent,
) {
    suspend operator fun invoke() = component.observeSubscriptions()
}
