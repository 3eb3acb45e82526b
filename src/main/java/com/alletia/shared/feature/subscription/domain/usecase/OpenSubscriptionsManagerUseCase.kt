/*
 * Opens the store's subscription manager through the store repository, passing the list of product
 * ids and an optional single product id.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.feature.subscription.domain.model.StoreProductId
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository

class OpenSubscriptionsManagerUseCase(
    private val storeRepository: SubscriptionStoreRepository,
) {
    /**
     * By default, productIds is StoreProductId.all and productId is null.
     */
    suspend operator fun invoke(
        productIds: List<String> = StoreProductId.all,
        productId: String? = null,
    ): Result<Unit> = storeRepository.openSubscriptionsManager(productIds, productId)
}
