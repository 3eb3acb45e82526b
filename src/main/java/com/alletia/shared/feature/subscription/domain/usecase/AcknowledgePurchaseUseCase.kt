/*
 * Sends the purchase token and product id, with the store repository's package name, to the
 * payments repository for acknowledgement. On success it records analytics events chosen by the
 * purchase's trial flag and by which optional fields are present. The acknowledgement result is
 * returned unchanged, so tracking never alters success or failure.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.analytics.Analytics
import com.alletia.analytics.TrackEvent
import com.alletia.shared.feature.subscription.domain.model.PurchaseResult
import com.alletia.shared.feature.subscription.domain.repository.PaymentsRepository
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository

/**
 * Acknowledges a completed Google purchase through the payments repository and tracks
 * analytics events when the acknowledgement succeeds.
 */
class AcknowledgePurchaseUseCase(
    private val paymentsRepository: PaymentsRepository,
    private val storeRepository: SubscriptionStoreRepository
) {
    suspend operator fun invoke(purchase: PurchaseResult.Completed): Result<Unit> {
        val result = paymentsRepository.acknowledgeGooglePurchase(
            purchaseToken = purchase.purchaseToken,
            productId = purchase.productId,
            packageName = storeRepository.packageName
        )

        // Track purchase completion only after acknowledgement succeeds.
        if (result.isSuccess) {
            val currency = purchase.currency
            // Without a currency no event is tracked at all, not even a trial start.
            if (currency != null) {
                // isTrial is nullable: true tracks only a trial start, false tracks revenue
                // events, and null tracks nothing.
                when (purchase.isTrial) {
                    true -> {
                        // Trial activation is tracked separately from paid subscription revenue.
                        Analytics.track(TrackEvent.TrialStarted(currency))
                    }
                    false -> {
                        // A paid purchase with null revenue emits neither the purchase event nor
                        // the payment event.
                        purchase.revenue?.let { revenue ->
                            Analytics.track(
                                TrackEvent.SubscriptionPurchased(
                                    value = revenue,
                                    currency = currency,
                                    productId = purchase.productId
                                )
                            )
                            // The payment event also needs an order id, but the purchase event
                            // above is tracked without one.
                            purchase.orderId?.let { orderId ->
                                Analytics.track(
                                    TrackEvent.PaymentCompleted(
                                        value = revenue,
                                        currency = currency,
                                        orderId = orderId
                                    )
                                )
                            }
                        }
                    }
                    null -> Unit
                }
            }
        }

        // A failed acknowledgement reaches the caller unchanged and tracks no events.
        return result
    }
}
