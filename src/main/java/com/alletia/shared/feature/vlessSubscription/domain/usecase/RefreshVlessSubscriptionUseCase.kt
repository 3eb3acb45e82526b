/*
 * Refreshes one subscription by id by delegating entirely to repository.refresh, returning its
 * Result unchanged.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository

class RefreshVlessSubscriptionUseCase(
    private val repository: VlessSubscriptionRepository,
) {
    suspend operator fun invoke(id: Long): Result<VlessSubscription> =
        repository.refresh(id)
}
