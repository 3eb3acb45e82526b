/*
 * Exposes the repository's stream of all subscriptions. It is not suspending, because the Flow is
 * returned directly for the caller to collect.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import kotlinx.coroutines.flow.Flow

class ObserveVlessSubscriptionsUseCase(
    private val repository: VlessSubscriptionRepository
) {
    operator fun invoke(): Flow<List<VlessSubscription>> = repository.observeAll()
}
