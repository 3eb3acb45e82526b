/*
 * Declares the Koin module that builds the home screen's HomeComponent from sixteen dependencies,
 * each looked up by type in the Koin container. The module must be loaded into Koin before
 * anything asks for a HomeComponent.
 */
package com.alletia.shared.feature.home.presentation.di

import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.core.domain.repository.vpn.coordinator.SelectedServerRepository
import com.alletia.shared.core.domain.useCase.billingApi.EnsureClientCertificateUseCase
import com.alletia.shared.core.domain.useCase.vpn.api.GetRegionsStatusUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.GetRegionsUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.PingRegionUseCase
import com.alletia.shared.core.domain.useCase.vpn.coordinator.SaveSelectedRegionUseCase
import com.alletia.shared.core.permissions.api.PermissionsController
import com.alletia.shared.feature.home.presentation.HomeComponent
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ClearSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ConnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.DisconnectVpnUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedRegionUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.GetSelectedServerUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveConfigPingUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveSessionErrorUseCase
import com.alletia.vpn.core.domain.vpn.coordinator.useCase.ObserveVpnStateUseCase
import org.koin.dsl.module

/**
 * Every type passed to get here must be defined in some loaded Koin module; if one is missing,
 * Koin throws when a HomeComponent is requested, not when the module loads.
 */
val featureHomePresentationModule = module {
    // A factory definition builds a fresh HomeComponent on every request instead of sharing one
    // instance.
    factory {
        // The arguments are positional, so their order must match the constructor's parameter
        // order. Each explicit type argument tells get which definition to look up.
        HomeComponent(
            get<GetSelectedRegionUseCase>(),
            get<ConnectVpnUseCase>(),
            get<DisconnectVpnUseCase>(),
            get<GetRegionsUseCase>(),
            get<GetRegionsStatusUseCase>(),
            get<ObserveVpnStateUseCase>(),
            get<SaveSelectedRegionUseCase>(),
            get<StringProvider>(),
            get<ObserveSessionErrorUseCase>(),
            get<ClearSessionErrorUseCase>(),
            get<EnsureClientCertificateUseCase>(),
            get<PermissionsController>(),
            get<SelectedServerRepository>(),
            get<GetSelectedServerUseCase>(),
            get<ObserveConfigPingUseCase>(),
            get<PingRegionUseCase>(),
        )
    }
}
