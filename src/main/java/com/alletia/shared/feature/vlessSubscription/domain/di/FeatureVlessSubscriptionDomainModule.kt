/*
 * Koin module that registers every VLESS subscription use case as a singleton. The constructor
 * arguments are resolved by type from other loaded modules, so a missing binding fails only when a
 * use case is first requested.
 */
package com.alletia.shared.feature.vlessSubscription.domain.di

import com.alletia.shared.feature.vlessSubscription.domain.usecase.ConnectVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.DeleteVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.DisconnectVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ImportVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ObserveVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessConfigUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.RefreshVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ReorderVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.SetVlessSubscriptionPinnedUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.UpdateVlessSubscriptionsIfNeededUseCase
import org.koin.dsl.module

/**
 * Each use case is created once, on first request, and shared after that.
 */
val featureVlessSubscriptionDomainModule = module {
    single { ObserveVlessSubscriptionsUseCase(get()) }
    single { ImportVlessSubscriptionUseCase(get()) }
    single { RefreshVlessSubscriptionUseCase(get()) }
    single { DeleteVlessSubscriptionUseCase(get()) }
    // Both ping use cases take three resolved dependencies, the connect use case takes two, and
    // the rest take one.
    single { PingVlessSubscriptionUseCase(get(), get(), get()) }
    single { PingVlessConfigUseCase(get(), get(), get()) }
    single { ReorderVlessSubscriptionsUseCase(get()) }
    single { SetVlessSubscriptionPinnedUseCase(get()) }
    single { UpdateVlessSubscriptionsIfNeededUseCase(get()) }
    single { ConnectVlessSubscriptionUseCase(get(), get()) }
    single { DisconnectVlessSubscriptionUseCase(get()) }
}
