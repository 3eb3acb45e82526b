/*
 * Handles an auto-renewal warning for one active subscription: when asked, it first opens the
 * store's subscription manager for that product, then marks the warning handled by purchase token.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.repository.AutoRenewalWarningRepository

class HandleAutoRenewalWarningUseCase(
    private val warningRepository: AutoRenewalWarningRepository,
    private val openSubscriptionsManagerUseCase: OpenSubscriptionsManagerUseCase,
) {
    suspend operator fun invoke(
        subscription: ActiveStoreSubscription,
        openSubscriptionsManager: Boolean,
    ): Result<Unit> {
        // If opening the manager fails, that failure is returned and the warning stays unmarked.
        if (openSubscriptionsManager) {
            openSubscriptionsManagerUseCase(productId = subscription.productId)
                .onFailure { return Result.failure(it) }
        }
        return warningRepository.markHandled(subscription.purchaseToken)
    }
}
