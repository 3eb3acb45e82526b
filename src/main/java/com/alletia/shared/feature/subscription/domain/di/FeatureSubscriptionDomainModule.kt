/*
 * Registers the subscription use cases in a Koin module as singletons, each built from
 * repositories resolved from the Koin container. The repositories are not declared here, so a
 * module that provides them must be loaded with this one, or the first lookup fails.
 */
package com.alletia.shared.feature.subscription.domain.di

import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.feature.subscription.domain.repository.AutoRenewalWarningRepository
import com.alletia.shared.feature.subscription.domain.repository.PaymentsRepository
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import com.alletia.shared.feature.subscription.domain.usecase.AcknowledgePurchaseUseCase
import com.alletia.shared.feature.subscription.domain.usecase.CheckAutoRenewalWarningUseCase
import com.alletia.shared.feature.subscription.domain.usecase.GetCurrentTariffUseCase
import com.alletia.shared.feature.subscription.domain.usecase.GetSubscriptionPlansUseCase
import com.alletia.shared.feature.subscription.domain.usecase.HandleAutoRenewalWarningUseCase
import com.alletia.shared.feature.subscription.domain.usecase.OpenSubscriptionsManagerUseCase
import com.alletia.shared.feature.subscription.domain.usecase.PurchaseSubscriptionUseCase
import org.koin.dsl.module

/**
 * Koin creates each single the first time it is requested, unless created eagerly, and then reuses
 * that instance for every later request in the same container.
 */
val featureSubscriptionDomainModule = module {
    single {
        GetSubscriptionPlansUseCase(
            get<SubscriptionStoreRepository>(),
            get<PaymentsRepository>()
        )
    }
    single {
        GetCurrentTariffUseCase(
            get<SubscriptionStoreRepository>(),
            get<UserProfileRepository>()
        )
    }
    single { PurchaseSubscriptionUseCase(get<SubscriptionStoreRepository>()) }
    single {
        AcknowledgePurchaseUseCase(
            get<PaymentsRepository>(),
            get<SubscriptionStoreRepository>()
        )
    }
    single { OpenSubscriptionsManagerUseCase(get<SubscriptionStoreRepository>()) }
    single {
        CheckAutoRenewalWarningUseCase(
            get<SubscriptionStoreRepository>(),
            get<AutoRenewalWarningRepository>(),
        )
    }
    // This resolves the OpenSubscriptionsManagerUseCase singleton above rather than building a new
    // one. Koin looks it up only when this use case is created, so the order of declarations in
    // the block does not matter.
    single {
        HandleAutoRenewalWarningUseCase(
            get<AutoRenewalWarningRepository>(),
            get<OpenSubscriptionsManagerUseCase>(),
        )
    }
}
