/*
 * Stands in as the store repository on a platform without in-app purchases. Each store operation
 * returns a failure carrying an UnsupportedOperationException that names storePlatform, and it
 * does no other work. Because nothing here ever sets the purchase state to anything but Idle,
 * collectors of purchaseResult only ever observe Idle.
 */
package com.alletia.shared.feature.subscription.data.repository

import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.model.PurchaseResult
import com.alletia.shared.feature.subscription.domain.model.StoreProduct
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UnavailableSubscriptionStoreRepository(
    override val storePlatform: String
) : SubscriptionStoreRepository {
    /**
     * The writable flow stays private; callers get the read-only view below.
     */
    private val _purchaseResult = MutableStateFlow<PurchaseResult>(PurchaseResult.Idle)
    override val purchaseResult: StateFlow<PurchaseResult> = _purchaseResult.asStateFlow()

    override val packageName: String = ""

    override suspend fun getProducts(productIds: List<String>): Result<List<StoreProduct>> =
        Result.failure(UnsupportedOperationException("In-app purchases are not available on $storePlatform"))

    override suspend fun getActiveSubscriptions(productIds: List<String>): Result<List<ActiveStoreSubscription>> =
        Result.failure(UnsupportedOperationException("In-app purchases are not available on $storePlatform"))

    /**
     * userUuid is ignored, and purchaseResult is left untouched, so it stays Idle after a call.
     */
    override suspend fun purchase(
        productId: String,
        userUuid: String
    ): Result<Unit> =
        Result.failure(UnsupportedOperationException("In-app purchases are not available on $storePlatform"))

    /**
     * Neither productIds nor productId is read.
     */
    override suspend fun openSubscriptionsManager(
        productIds: List<String>,
        productId: String?
    ): Result<Unit> =
        Result.failure(UnsupportedOperationException("In-app purchases are not available on $storePlatform"))

    /**
     * The value is already Idle, and StateFlow skips values equal to the current one, so this
     * produces no new emission.
     */
    override fun resetPurchaseResult() {
        _purchaseResult.value = PurchaseResult.Idle
    }
}
