/*
 * Koin module that registers the routing use cases as singletons. Each one is built from
 * dependencies that Koin resolves by type through get(), so those types must be bound in another
 * loaded module or resolution fails when the use case is first requested.
 */
package com.alletia.shared.feature.routing.domain.di

import com.alletia.shared.feature.routing.domain.usecase.ApplyDefaultExcludedDomainZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.GetExcludedXrayGeoZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.GetXrayGeoZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.ResolveGeoSitesForZonesUseCase
import com.alletia.shared.feature.routing.domain.usecase.RoutingAppsUseCase
import com.alletia.shared.feature.routing.domain.usecase.RoutingLinksUseCase
import com.alletia.shared.feature.routing.domain.usecase.SetExcludedDomainsUseCase
import com.alletia.shared.feature.routing.domain.usecase.SyncExcludedGeoSitesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * single means one instance per Koin context, created on first request and shared after that.
 */
val featureRoutingDomainModule: Module = module {
    // The two get() calls fill the constructor's links repository and favicon getter, in that
    // order.
    single { RoutingLinksUseCase(get(), get()) }
    single { RoutingAppsUseCase(get(), get()) }
    single { GetXrayGeoZonesUseCase(get()) }
    single { GetExcludedXrayGeoZonesUseCase(get()) }
    single { ResolveGeoSitesForZonesUseCase(get()) }
    // The number of get() calls must match each constructor's parameter count; Koin infers the
    // type of each argument from its position.
    single { SetExcludedDomainsUseCase(get(), get()) }
    single { SyncExcludedGeoSitesUseCase(get(), get()) }
    single { ApplyDefaultExcludedDomainZonesUseCase(get(), get()) }
}
