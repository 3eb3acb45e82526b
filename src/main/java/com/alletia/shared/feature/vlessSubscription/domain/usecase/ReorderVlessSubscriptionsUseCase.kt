/*
 * Passes a caller-supplied id order straight to the repository's reorder and returns its Result
 * unchanged.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import kotlin.Result

class ReorderVlessSubscriptionsUseCase(
    private val repository: VlessSubscriptionRepository,
) {
    suspend operator fun invoke(orderedIds: List<Long>): Result<Unit> = repository.reorder(orderedIds)
}
