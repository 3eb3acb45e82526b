/*
 * Deletes a subscription by id by delegating straight to the repository and returning its Result.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository

class DeleteVlessSubscriptionUseCase(
    private val repository: VlessSubscriptionRepository
) {
    suspend operator fun invoke(id: Long): Result<Unit> = repository.delete(id)
}
