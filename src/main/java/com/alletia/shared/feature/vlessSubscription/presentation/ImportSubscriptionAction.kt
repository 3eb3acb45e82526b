/*
 * Binds one subscription url so that a later call imports it through the component.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

internal class ImportSubscriptionAction(
    private val component: VlessSubscriptionsComponent,
    private val url: String,
) {
    suspend operator fun invoke() {
        component.import(url)
    }
}
