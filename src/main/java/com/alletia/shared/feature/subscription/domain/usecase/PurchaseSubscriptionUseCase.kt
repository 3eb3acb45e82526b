/*
 * Starts a store purchase of one product for the given user uuid and returns the repository's
 * result unchanged.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository

class PurchaseSubscriptionUseCase(
    private val storeRepository: SubscriptionStoreRepository,
) {
    suspend operator fun invoke(
        productId: String,
        userUuid: String,
    ): Result<Unit> = storeRepository.purchase(productId, userUuid)
}
