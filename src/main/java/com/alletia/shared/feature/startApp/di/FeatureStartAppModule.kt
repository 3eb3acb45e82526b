/*
 * Koin module for the start-app feature: it registers the version-policy and update-prompt
 * repositories as singletons and builds CheckAppVersionUseCase from them and two providers. It
 * also creates one StartAppComponent from core services and that use case. Koin resolves each
 * get() lazily, on first request, and throws if no module defines the type.
 */
package com.alletia.shared.feature.startApp.di

import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.shared.core.domain.useCase.common.GetConfigUseCase
import com.alletia.shared.feature.startApp.data.repository.AppUpdatePromptRepositoryImpl
import com.alletia.shared.feature.startApp.data.repository.AppVersionPolicyRepositoryImpl
import com.alletia.shared.feature.startApp.domain.repository.AppUpdatePromptRepository
import com.alletia.shared.feature.startApp.domain.repository.AppVersionPolicyRepository
import com.alletia.shared.feature.startApp.domain.usecase.CheckAppVersionUseCase
import com.alletia.shared.feature.startApp.presentation.StartAppComponent
import org.koin.dsl.module

val featureStartAppModule = module {
    // Bound to the interface type, so consumers must request AppVersionPolicyRepository; the
    // fetcher and json come from other modules.
    single<AppVersionPolicyRepository> {
        AppVersionPolicyRepositoryImpl(
            fetcher = get(),
            json = get(),
        )
    }
    single<AppUpdatePromptRepository> {
        AppUpdatePromptRepositoryImpl(dataStore = get())
    }
    // Bound under its concrete class, which is the type the later get() for checkAppVersionUseCase
    // resolves.
    single {
        CheckAppVersionUseCase(
            policyRepository = get(),
            promptRepository = get(),
            appVersionProvider = get(),
            deviceOsProvider = get(),
        )
    }
    // Singleton, so every caller gets the same component and dependency instances.
    single<StartAppComponent> {
        StartAppComponent(
            deviceInfoHolder = get<DeviceInfoHolder>(),
            getConfigUseCase = get<GetConfigUseCase>(),
            billingBaseUrlProvider = get<BillingBaseUrlProvider>(),
            sessionController = get<SessionController>(),
            getConsentPrivacyUseCase = get(),
            mtlsHttpClientHolder = get(),
            startXrayHttpProxyUseCase = get(),
            applyDefaultExcludedDomainZonesUseCase = get(),
            syncExcludedGeoSitesUseCase = get(),
            checkAppVersionUseCase = get(),
            appUpdatePromptRepository = get(),
        )
    }
}
