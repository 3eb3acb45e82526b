/*
 * Fetches store products and backend tariffs concurrently, then overlays each matching tariff's
 * text, features and discount onto its product and reorders the products by tariff position.
 * Tariffs are requested for the platform the store repository reports.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.feature.subscription.domain.model.PaymentTariff
import com.alletia.shared.feature.subscription.domain.model.StoreProduct
import com.alletia.shared.feature.subscription.domain.repository.PaymentsRepository
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Assembles the paywall's plan list: store products merged with backend tariffs
 * (names, descriptions, features, discount badges), ordered as the backend lists its tariffs.
 *
 * Failure semantics:
 * - store unavailable -> [Result.failure]
 * - backend tariffs unavailable -> [Result.failure]
 * - store returned no products -> [Result.failure]
 */
class GetSubscriptionPlansUseCase(
    private val storeRepository: SubscriptionStoreRepository,
    private val paymentsRepository: PaymentsRepository,
) {
    /**
     * Both requests start before either is awaited, so they run in parallel.
     */
    suspend operator fun invoke(productIds: List<String>): Result<List<StoreProduct>> = coroutineScope {
        val productsDeferred = async { storeRepository.getProducts(productIds) }
        val tariffsDeferred = async { paymentsRepository.getTariffs(storeRepository.storePlatform) }

        // Products are checked first, so a store failure hides any tariff failure; the scope still
        // waits for the tariff call to finish before returning.
        val products = productsDeferred.await()
            .getOrElse { return@coroutineScope Result.failure(it) }
        val tariffs = tariffsDeferred.await()
            .getOrElse { return@coroutineScope Result.failure(it) }

        // This runs after the tariff check, so a tariff failure wins over an empty product list.
        if (products.isEmpty()) {
            return@coroutineScope Result.failure(IllegalStateException("Store returned no subscriptions"))
        }

        Result.success(merge(products, tariffs))
    }

    private fun merge(
        products: List<StoreProduct>,
        tariffs: List<PaymentTariff>,
    ): List<StoreProduct> {
        // With duplicate external ids, both maps keep the last tariff: tariffs [A, B, A] give A
        // index 2.
        val tariffByExternalId = tariffs.associateBy { it.externalId }
        val backendOrder = tariffs.mapIndexed { index, tariff -> tariff.externalId to index }.toMap()

        // The sort is stable, so products without a tariff keep their store order among
        // themselves.
        return products
            .map { product ->
                val tariff = tariffByExternalId[product.productId] ?: return@map product
                product.copy(
                    displayName = tariff.name,
                    description = tariff.description,
                    features = tariff.features,
                    discountPercentage = tariff.discountPercentage,
                )
            }
            // Products without a backend tariff go last
            .sortedBy { backendOrder[it.productId] ?: Int.MAX_VALUE }
    }
}
