/*
 * Builds the user's current tariff by querying the store and the backend profile concurrently,
 * then merging whichever results arrived. Failed lookups are treated as absent data, so one
 * working source is enough to produce a tariff; store fields win wherever both sources could
 * supply a value.
 */
package com.alletia.shared.feature.subscription.domain.usecase

import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.feature.subscription.domain.model.ActiveStoreSubscription
import com.alletia.shared.feature.subscription.domain.model.CurrentTariff
import com.alletia.shared.feature.subscription.domain.model.CurrentTariffSource
import com.alletia.shared.feature.subscription.domain.model.StoreProductId
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import com.alletia.shared.feature.subscription.domain.util.SubscriptionPeriodParser
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Merges the active store subscription with the [UserProfile] into a single [CurrentTariff].
 * Store data takes precedence, with the profile as fallback; the profile supplies
 * `subscriptionExpiresAt`. Yields a `null` tariff when neither source reports a subscription,
 * and fails only when both lookups fail.
 */
class GetCurrentTariffUseCase(
    private val storeRepository: SubscriptionStoreRepository,
    private val userProfileRepository: UserProfileRepository,
) {

    suspend operator fun invoke(
        productIds: List<String> = StoreProductId.all,
    ): Result<CurrentTariff?> = coroutineScope {
        // Both lookups start before either is awaited, so they run concurrently within this scope.
        val storeDeferred = async { storeRepository.getActiveSubscription(productIds) }
        val profileDeferred = async { userProfileRepository.getUserProfile() }

        val storeAttempt = storeDeferred.await()
        val profileAttempt = profileDeferred.await()

        // Only a double failure is reported, and the store's exception is chosen over the
        // profile's.
        if (storeAttempt.isFailure && profileAttempt.isFailure) {
            return@coroutineScope Result.failure(
                storeAttempt.exceptionOrNull() ?: profileAttempt.exceptionOrNull()!!,
            )
        }

        // A failed lookup becomes null here, so the merge cannot tell a failure apart from "no
        // subscription".
        val store = storeAttempt.getOrNull()
        val profile = profileAttempt.getOrNull()
        Result.success(combine(store, profile))
    }

    private fun combine(store: ActiveStoreSubscription?, profile: UserProfile?): CurrentTariff? {
        // With no store subscription, the profile counts only when it has a subscription status; a
        // null profile or status yields no tariff.
        if (store == null && profile?.subscriptionStatus == null) return null
        // The store's ISO period is tried first; if the store is absent or parsing returns null,
        // the profile tariff's billing cycle is parsed instead.
        val period = store
            ?.let { SubscriptionPeriodParser.parseIsoPeriodOrNull(it.subscriptionPeriod) }
            ?: profile?.tariff?.billingCycle
                ?.let(SubscriptionPeriodParser::parseBillingCycle)
        // For example, with no store data and a profile status "active", name is "active", price
        // fields are null, autoRenewing is false and source is BACKEND.
        return CurrentTariff(
            name = store?.displayName ?: profile?.subscriptionStatus.orEmpty(),
            null,
            price = store?.price,
            currencySymbol = store?.currencySymbol,
            displayPrice = store?.displayPrice,
            period = period,
            expiresAt = profile?.subscriptionExpiresAt,
            autoRenewing = store?.autoRenewing ?: false,
            productId = store?.productId,
            source = if (store != null) CurrentTariffSource.STORE else CurrentTariffSource.BACKEND,
        )
    }
}
