/*
 * Registers session and billing-token singletons in a Koin module. Each definition is built once,
 * on first request, and its constructor arguments are resolved from the same graph by type, so
 * data sources declared here can be handed to the session controller and token classes that ask
 * for them.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.confirmConsent.LocalConsentDataSource
import com.alletia.shared.core.data.dataSource.session.LocalSessionDataSource
import com.alletia.shared.core.data.dataSource.session.RemoteSessionDataSource
import com.alletia.shared.core.data.repository.session.SessionControllerImpl
import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.core.data.api.billing.repository.auth.TokenProviderImpl
import com.alletia.vpn.core.data.api.billing.repository.auth.TokenRefresherImpl
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import com.alletia.vpn.core.domain.api.billing.repository.TokenRefresher
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import com.alletia.vpn.datastore.api.UserDataStore
import io.ktor.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Session-related DI module.
 *
 * Scope: App Scope
 *
 * Contains:
 * - RemoteSessionDataSource (Ktor HTTP calls)
 * - LocalSessionDataSource
 * - SessionControllerImpl
 * - TokenProvider and TokenRefresher implementations
 */
val dataSessionModule: Module = module {

    single {
        // The HTTP client is looked up under the base network qualifier, so it comes from that
        // named definition; the second argument is resolved by type.
        RemoteSessionDataSource(get(NetworkQualifiers.base), get())
    }

    single { LocalSessionDataSource(get()) }

    // vpnCoordinator uses inject(), a Lazy that Koin resolves on first access, so VpnCoordinator
    // is not built when this controller is created; the other arguments are resolved immediately.
    single<SessionController> {
        SessionControllerImpl(
            vpnCoordinator = inject(),
            localSessionDataSource = get(),
            localConsentDataSource = get(),
            certificatesKeyStore = get(),
            mtlsHttpClientHolder = get()
        )
    } bind SessionController::class

    single<TokenProvider> { TokenProviderImpl(get()) } bind TokenProvider::class

    // Both named arguments are resolved by their declared parameter types when the refresher is
    // first requested.
    single<TokenRefresher> {
        TokenRefresherImpl(
            remoteDataSource = get(),
            localDataSource = get()
        )
    } bind TokenRefresher::class
}
