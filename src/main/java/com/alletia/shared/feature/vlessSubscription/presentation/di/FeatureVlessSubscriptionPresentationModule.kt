/*
 * Builds the subscriptions screen component for the Koin graph, wiring in nine use cases, the
 * collapsed-subscriptions data source and the string provider. Because single is lazy by default,
 * nothing is built until the first request. At that point Koin resolves all eleven dependencies,
 * and the request fails if any of them has no definition in the loaded modules.
 */
package com.alletia.shared.feature.vlessSubscription.presentation.di

import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.feature.vlessSubscription.data.datasource.local.CollapsedSubscriptionsDataSource
import com.alletia.shared.feature.vlessSubscription.domain.usecase.DeleteVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ImportVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ObserveVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessConfigUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.RefreshVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ReorderVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.SetVlessSubscriptionPinnedUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.UpdateVlessSubscriptionsIfNeededUseCase
import com.alletia.shared.feature.vlessSubscription.presentation.VlessSubscriptionsComponent
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Feature-модуль Presentation-слоя пользовательских VLESS-подписок.
 * Регистрирует [com.alletia.shared.feature.vlessSubscription.presentation.VlessSubscriptionsComponent]
 * как single.
 *
 * Зависимости (UseCase'ы, [CollapsedSubscriptionsDataSource], [StringProvider]) берутся из Koin.
 */
val featureVlessSubscriptionPresentationModule: Module = module {
    // Single means every injection point gets the same instance, so any state the component holds
    // is shared by all of its consumers for the life of the Koin container.
    single {
        // The arguments are positional, so their order must follow the constructor's parameter
        // list. The explicit type on each get tells Koin which definition to look up.
        VlessSubscriptionsComponent(
            get<ObserveVlessSubscriptionsUseCase>(),
            get<ImportVlessSubscriptionUseCase>(),
            get<RefreshVlessSubscriptionUseCase>(),
            get<DeleteVlessSubscriptionUseCase>(),
            get<PingVlessSubscriptionUseCase>(),
            get<PingVlessConfigUseCase>(),
            get<ReorderVlessSubscriptionsUseCase>(),
            get<SetVlessSubscriptionPinnedUseCase>(),
            get<UpdateVlessSubscriptionsIfNeededUseCase>(),
            get<CollapsedSubscriptionsDataSource>(),
            get<StringProvider>(),
        )
    }
}
