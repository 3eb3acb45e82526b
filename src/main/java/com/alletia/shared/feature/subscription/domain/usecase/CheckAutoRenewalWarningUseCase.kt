package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.model.StoreProductId
import com.alletia.shared.feature.subscription.domain.repository.AutoRenewalWarningRepository
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import com.alletia.shared.feature.subscription.domain.specification.AutoRenewalWarningEligibility

/**
 * Returns the active subscription with auto-renewal disabled whose warning has not been handled yet,
 * or null when there is none or a query fails.
 */
class CheckAutoRenewalWarningUseCase(
    private val storeRepository: SubscriptionStoreRepository,
    private val warningRepository: AutoRenewalWarningRepository,
) {
    suspend operator fun invoke(productIds: List<String> = StoreProductId.all): ActiveStoreSubscription? {
        // A failed store query is treated like having no subscriptions, so no warning is shown.
        val activeSubscriptions = storeRepository.getActiveSubscriptions(productIds).getOrNull()
            ?: return null
        if (activeSubscriptions.isEmpty()) return null

        // Handled tokens are fetched only after confirming there are active subscriptions,
        // avoiding a needless query.
        val handledTokens = warningRepository.getHandledPurchaseTokens().getOrNull()
            ?: return null
        // Example: two eligible subscriptions bought at 1000 and 2000 millis yield the one at
        // 2000; equal times pick the greater token.
        return activeSubscriptions
            .filter { subscription ->
                AutoRenewalWarningEligibility.isSatisfiedBy(subscription, handledTokens)
            }
            // Prefer the most recent purchase; ties are broken by purchase token.
            .maxWithOrNull(
                compareBy<ActiveStoreSubscription> { it.purchasedAtEpochMillis }.thenBy { it.purchaseToken },
            )
    }
}
