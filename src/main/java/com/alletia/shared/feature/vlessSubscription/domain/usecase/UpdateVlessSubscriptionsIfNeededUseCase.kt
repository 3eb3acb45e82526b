/*
 * Exposes the repository's update-if-needed operation as a flow of update states, returned without
 * change.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import kotlinx.coroutines.flow.Flow

class UpdateVlessSubscriptionsIfNeededUseCase(
    private val repository: VlessSubscriptionRepository,
) {
    /**
     * Not a suspend function: the caller gets the flow at once and reads progress by collecting
     * it.
     */
    operator fun invoke(): Flow<VlessSubscriptionsUpdateState> = repository.updateSubscriptionsIfNeeded()
}
