/*
 * Abstracts a platform store: product lookup, starting a purchase, reading active subscriptions
 * and opening the store's subscription manager. Suspending calls report success or failure through
 * Result, and purchaseResult exposes a nullable PurchaseResult as a StateFlow alongside
 * resetPurchaseResult.
 */
package com.alletia.shared.feature.subscription.domain.repository

import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.model.PurchaseResult
import com.alletia.shared.feature.subscription.domain.model.StoreProduct
import kotlin.comparisons.compareBy
import kotlin.comparisons.thenBy
import kotlinx.coroutines.flow.StateFlow

interface SubscriptionStoreRepository {
    val storePlatform: String
    val packageName: String
    val purchaseResult: StateFlow<PurchaseResult?>

    suspend fun getProducts(productIds: List<String>): Result<List<StoreProduct>>

    suspend fun purchase(
        productId: String,
        userUuid: String,
    ): Result<Unit>

    suspend fun getActiveSubscriptions(productIds: List<String>): Result<List<ActiveStoreSubscription>>

    /**
     * Default picks the latest subscription by purchasedAtEpochMillis and breaks ties with the
     * greater purchaseToken. An empty list gives null, and a failure from getActiveSubscriptions
     * passes through unchanged. Example: purchases at 100 and 200 millis return the one at 200.
     */
    suspend fun getActiveSubscription(productIds: List<String>): Result<ActiveStoreSubscription?> =
        getActiveSubscriptions(productIds)
            .map { subscriptions ->
                subscriptions.maxWithOrNull(
                    compareBy<ActiveStoreSubscription> { subscription -> subscription.purchasedAtEpochMillis }
                        .thenBy { subscription -> subscription.purchaseToken },
                )
            }

    /**
     * Открыть системное окно управления подпиской в магазине.
     * @param productIds - полный список SKU
     * @param productId - текущий SKU подписки
     */
    suspend fun openSubscriptionsManager(productIds: List<String>, productId: String? = null): Result<Unit>

    fun resetPurchaseResult()
}
