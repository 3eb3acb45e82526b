/*
 * Registers the VPN domain use cases in a Koin module, each as a singleton that wraps a single
 * controller, repository, pinger or data source taken from the container. The module only wires
 * objects together and creates none of those dependencies, so the modules that define them must be
 * loaded in the same Koin container. Several use cases share one dependency, such as the VPN
 * coordinator or the routing repository, so they act on whatever single definition is registered
 * for that type.
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.data.dataSource.vpn.vless.VlessConfigLocalDataSource
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionNodesPinger
import com.alletia.shared.core.domain.useCase.vpn.api.GetRegionsStatusUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.GetRegionsUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.PingRegionUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.SaveSelectedRegionUseCase
import com.alletia.shared.core.domain.useCase.vpn.routing.GetAdBlockEnabledUseCase
import com.alletia.shared.core.domain.useCase.vpn.routing.SetAdBlockEnabledUseCase
import com.alletia.vpn.core.domain.vpn.availability.repository.VpnAvailabilityController
import com.alletia.vpn.core.domain.vpn.availability.useCase.ObserveXrayProxyStatusUseCase
import com.alletia.vpn.core.domain.vpn.availability.useCase.StartXrayHttpProxyUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.repository.SelectedRegionProvider
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ClearSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ConnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.DisconnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedRegionUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedServerUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveConfigPingUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveVpnStateUseCase
import com.alletia.vpn.core.domain.vpn.routing.repository.DnsRepository
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import com.alletia.vpn.core.domain.vpn.routing.useCase.DohDnsUseCase
import com.alletia.vpn.core.domain.vpn.routing.useCase.GetRoutingEnableUseCase
import com.alletia.vpn.core.domain.vpn.routing.useCase.GetSelectedDnsUseCase
import com.alletia.vpn.core.domain.vpn.routing.useCase.RoutingEnablerUseCase
import org.koin.dsl.module

/**
 * Each `single` block runs the first time its type is requested, and the same instance is returned
 * after that. If no definition for the type passed to `get<T>()` is loaded, the error appears at
 * that first request, not when the module is loaded.
 */
val domainVpnModule = module {
    single { StartXrayHttpProxyUseCase(get<VpnAvailabilityController>()) }
    single { ObserveXrayProxyStatusUseCase(get<VpnAvailabilityController>()) }

    // Both region use cases resolve ClientApiRepository: this one and GetRegionsStatusUseCase
    // below.
    single { GetRegionsUseCase(get<ClientApiRepository>()) }
    single { PingRegionUseCase(get<RegionNodesPinger>()) }

    single { GetRegionsStatusUseCase(get<ClientApiRepository>()) }

    // Connect, disconnect, selected server, VPN state and session error use cases all go through
    // VpnCoordinator.
    single { ConnectVpnUseCase(get<VpnCoordinator>()) }
    single { DisconnectVpnUseCase(get<VpnCoordinator>()) }
    // Reading and saving the selected region both use SelectedRegionProvider.
    single { GetSelectedRegionUseCase(get<SelectedRegionProvider>()) }
    single { GetSelectedServerUseCase(get<VpnCoordinator>()) }
    // This is the only use case here built on a data-layer source instead of a domain repository.
    single { ObserveConfigPingUseCase(get<VlessConfigLocalDataSource>()) }
    single { SaveSelectedRegionUseCase(get<SelectedRegionProvider>()) }
    single { ObserveVpnStateUseCase(get<VpnCoordinator>()) }
    single { ObserveSessionErrorUseCase(get<VpnCoordinator>()) }
    single { ClearSessionErrorUseCase(get<VpnCoordinator>()) }

    single { GetSelectedDnsUseCase(get<DnsRepository>()) }

    // The routing toggles and the ad-block toggles below share RoutingRepository.
    single { RoutingEnablerUseCase(get<RoutingRepository>()) }
    single { GetRoutingEnableUseCase(get<RoutingRepository>()) }
    single { GetSelectedDnsUseCase(get<DnsRepository>()) }

    single { DohDnsUseCase(get<DnsRepository>()) }

    single { GetAdBlockEnabledUseCase(get<RoutingRepository>()) }
    single { SetAdBlockEnabledUseCase(get<RoutingRepository>()) }
}
