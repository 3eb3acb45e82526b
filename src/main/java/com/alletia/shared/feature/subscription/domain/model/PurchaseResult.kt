package com.alletia.shared.feature.subscription.domain.model

/**
 * Purchase Result sealed class
 */
sealed class PurchaseResult {
    /** No purchase state */
    data object Idle : PurchaseResult()

    /** Payment in progress (pending) */
    data object Pending : PurchaseResult()

    /** Payment completed */
    data class Completed(
        val productId: String,
        val purchaseToken: String,
        val orderId: String?,
        val revenue: Double?,
        val currency: String?,
        val isTrial: Boolean?
    ) : PurchaseResult()

    /** Purchase cancelled */
    data object Cancelled : PurchaseResult()

    /** Error */
    data class Failed(
        val code: Int,
        val message: String
    ) : PurchaseResult()
}
