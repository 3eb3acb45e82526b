/*
 * Forwards a pin or unpin request for one subscription id to the repository and returns its Result
 * unchanged.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import kotlin.Result

class SetVlessSubscriptionPinnedUseCase(
    private val repository: VlessSubscriptionRepository,
) {
    suspend operator fun invoke(id: Long, isPinned: Boolean): Result<Unit> = repository.setPinned(id, isPinned)
}
