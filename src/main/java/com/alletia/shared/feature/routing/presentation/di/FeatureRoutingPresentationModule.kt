/*
 * Registers the routing screen's presentation components with Koin so callers can obtain them by
 * type, each resolving its use cases and providers from the same container through get(). This
 * module must be loaded alongside modules that bind those dependencies, or Koin fails at the
 * moment a component is requested.
 */
package com.alletia.shared.feature.routing.presentation.di

import com.alletia.shared.feature.routing.presentation.DnsComponent
import com.alletia.shared.feature.routing.presentation.ExcludeDomainComponent
import com.alletia.shared.feature.routing.presentation.GeositeBlockComponent
import com.alletia.shared.feature.routing.presentation.NetworkSettingsComponent
import com.alletia.shared.feature.routing.presentation.RoutingLinksComponent
import org.koin.core.module.Module
import org.koin.dsl.module

val featureRoutingPresentationModule: Module = module {
    // Using factory rather than single means every request builds a fresh component, so no state
    // carries over between requests.
    factory {
        DnsComponent(
            getSelectedDnsUseCase = get(),
            dohUseCase = get()
        )
    }
    factory {
        ExcludeDomainComponent(
            getXrayGeoZonesUseCase = get(),
            getExcludedXrayGeoZonesUseCase = get(),
            setExcludedDomainsUseCase = get()
        )
    }
    factory {
        GeositeBlockComponent(
            getAdBlockEnabledUseCase = get(),
            setAdBlockEnabledUseCase = get()
        )
    }
    factory {
        NetworkSettingsComponent(
            routingEnablerUseCase = get(),
            getRoutingEnableUseCase = get()
        )
    }
    factory {
        RoutingLinksComponent(
            routingLinksUseCase = get(),
            stringProvider = get()
        )
    }
}
