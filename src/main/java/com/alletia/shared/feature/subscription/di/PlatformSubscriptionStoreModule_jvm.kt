/*
 * Gives Koin the desktop store repository, an UnavailableSubscriptionStoreRepository labelled
 * "desktop".
 */
package com.alletia.shared.feature.subscription.di

import com.alletia.shared.feature.subscription.data.repository.UnavailableSubscriptionStoreRepository
import com.alletia.shared.feature.subscription.domain.repository.SubscriptionStoreRepository
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val platformSubscriptionStoreModule: Module = module {
    // single builds one shared instance on first request and reuses it for every later lookup.
    single<SubscriptionStoreRepository> {
        UnavailableSubscriptionStoreRepository(storePlatform = "desktop")
    } bind SubscriptionStoreRepository::class
}
