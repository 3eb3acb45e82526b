/*
 * Registers billing use cases as Koin singletons, each built once on first request by resolving
 * its repository and token dependencies from the container.
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.repository.billingApi.BillingPushNotificationController
import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.core.domain.useCase.billingApi.EnsureClientCertificateUseCase
import com.alletia.shared.core.domain.useCase.billingApi.RefreshUserProfileUseCase
import com.alletia.shared.core.domain.useCase.billingApi.SyncClientCertificateUseCase
import com.alletia.shared.core.domain.useCase.billingApi.notifications.SaveNotificationTokenUseCase
import com.alletia.shared.core.domain.useCase.billingApi.notifications.SendNotificationTokenUseCase
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import org.koin.dsl.module

val domainBillingApiModule = module {

    // ClientCertificateRepository and TokenProvider must be bound in some loaded module, or
    // resolution fails when this instance is first requested.
    single {
        SyncClientCertificateUseCase(
            certRepository = get<ClientCertificateRepository>(),
            tokenProvider = get<TokenProvider>()
        )
    }

    // Gets the one SyncClientCertificateUseCase declared above; the order of declarations does not
    // matter because Koin resolves it lazily.
    single {
        RefreshUserProfileUseCase(
            repository = get<UserProfileRepository>(),
            syncClientCertificate = get<SyncClientCertificateUseCase>(),
        )
    }

    single {
        EnsureClientCertificateUseCase(
            certRepository = get<ClientCertificateRepository>(),
            tokenProvider = get<TokenProvider>()
        )
    }

    single {
        SaveNotificationTokenUseCase(
            repository = get<BillingPushNotificationController>()
        )
    }

    // Both notification use cases take the same controller type; they share one instance only if
    // that controller is bound as a single.
    single {
        SendNotificationTokenUseCase(
            repository = get<BillingPushNotificationController>()
        )
    }
}
