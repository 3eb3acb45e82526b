/*
 * Registers a Koin module that builds SubscriptionComponent, resolving all ten of its constructor
 * arguments from the container by type.
 */
package com.alletia.shared.feature.subscription.presentation.di

import com.alletia.shared.feature.subscription.presentation.SubscriptionComponent
import org.koin.dsl.module

val featureSubscriptionPresentationModule = module {

    // A factory makes a new component on every request, so no instance or state is shared between
    // callers.
    factory {
        // Each get() throws at resolution time if no matching definition is loaded.
        SubscriptionComponent(
            getSubscriptionPlansUseCase = get(),
            getCurrentTariffUseCase = get(),
            purchaseSubscriptionUseCase = get(),
            acknowledgePurchaseUseCase = get(),
            openSubscriptionsManagerUseCase = get(),
            storeRepository = get(),
            stringProvider = get(),
            checkAutoRenewalWarningUseCase = get(),
            handleAutoRenewalWarningUseCase = get(),
            logoutUseCase = get(),
        )
    }
}
