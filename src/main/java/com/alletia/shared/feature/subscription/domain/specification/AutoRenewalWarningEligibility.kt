package com.alletia.shared.feature.subscription.domain.specification

import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription

/**
 * A warning applies only to a subscription that has auto-renewal disabled, has a non-blank purchase token
 * and whose token does not appear in the handled set.
 */
internal object AutoRenewalWarningEligibility {
    /**
     * Checks are short-circuited in order, so a subscription that still auto-renews is rejected
     * before its token is examined or looked up.
     */
    fun isSatisfiedBy(subscription: ActiveStoreSubscription, handledPurchaseTokens: Set<String>): Boolean =
        !subscription.autoRenewing &&
                subscription.purchaseToken.isNotBlank() &&
                !handledPurchaseTokens.contains(subscription.purchaseToken)
}
