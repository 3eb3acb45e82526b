/*
 * Registers the networking singletons in a Koin module. Two HttpClientFactory instances are kept
 * apart by the clean qualifier: the default one applies basePlugin with no host resolver, and the
 * clean one applies cleanPlugin with a HostResolver. The base, auth and clean HttpClient
 * singletons are each built from one of these factories. FaviconGetter receives the base client.
 */
package com.alletia.shared.core.network.di

import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.shared.core.network.api.FaviconGetter
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.core.network.impl.FaviconGetterImpl
import com.alletia.shared.core.network.impl.client.HttpClientFactoryImpl
import com.alletia.shared.core.network.impl.client.MtlsHttpClientHolderImpl
import com.alletia.shared.core.network.impl.mtls.DynamicClientCertificateProviderImpl
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import com.alletia.vpn.core.domain.api.billing.repository.TokenRefresher
import com.alletia.vpn.core.domain.network.dns.HostResolver
import com.alletia.vpn.core.network.httpclient.api.client.HttpClientFactory
import com.alletia.vpn.core.network.httpclient.api.client.MtlsHttpClientFactory
import com.alletia.vpn.core.network.httpclient.api.mtls.DynamicClientCertificateProvider
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import com.alletia.vpn.core.network.httpclient.impl.plugins.AuthSessionPlugin
import com.alletia.vpn.core.network.httpclient.impl.plugins.basePlugin
import com.alletia.vpn.core.network.httpclient.impl.plugins.cleanPlugin
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import org.koin.dsl.bind
import org.koin.dsl.module

val networkModule = module {
    single {
        // Unknown fields in incoming JSON are skipped instead of making decoding fail.
        Json {
            ignoreUnknownKeys = true
        }
    }

    single<DynamicClientCertificateProvider> {
        DynamicClientCertificateProviderImpl(get())
    } bind DynamicClientCertificateProvider::class

    single<HttpClientFactory> {
        HttpClientFactoryImpl(
            proxyInboundPortProvider = get<ProxyInboundPortProvider>(),
            hostResolver = null,
            baseConfig = {
                val billingBaseUrlProvider: BillingBaseUrlProvider = get()

                basePlugin(billingBaseUrlProvider = billingBaseUrlProvider, deviceInfoHolder = get<DeviceInfoHolder>())
            }
        )
    } bind HttpClientFactory::class

    // The qualifier keeps this factory separate from the unqualified one, so a plain
    // get<HttpClientFactory>() still returns the basePlugin factory.
    single<HttpClientFactory>(qualifier = NetworkQualifiers.clean) {
        HttpClientFactoryImpl(
            proxyInboundPortProvider = get<ProxyInboundPortProvider>(),
            hostResolver = get<HostResolver>(),
            baseConfig = {
                cleanPlugin()
            })

    } bind HttpClientFactory::class

    single<MtlsHttpClientHolder> {
        MtlsHttpClientHolderImpl(
            factory = get<MtlsHttpClientFactory>()
        )
    } bind MtlsHttpClientHolder::class

    single(qualifier = NetworkQualifiers.base) {
        val factory: HttpClientFactory = get()
        // The empty config adds nothing, so this client carries only the default factory's
        // basePlugin setup.
        factory.create(config = {})
    }

    single(qualifier = NetworkQualifiers.auth) {
        get<HttpClientFactory>()
            .create(config = {
                install(AuthSessionPlugin) {
                    sessionController = get<SessionController>()
                    tokenProvider = get<TokenProvider>()
                    tokenRefresher = get<TokenRefresher>()
                }
            })
    }

    single<HttpClient>(qualifier = NetworkQualifiers.clean) {
        // The qualifier is required here. Without it, this lookup would return the default
        // factory, and the clean client would get basePlugin instead of cleanPlugin.
        val factory: HttpClientFactory = get(qualifier = NetworkQualifiers.clean)
        factory.create(
            config = {})
    }

    single<FaviconGetter> {
        // Favicon requests use the base client, so they go out without AuthSessionPlugin.
        FaviconGetterImpl(httpClient = get(qualifier = NetworkQualifiers.base))
    } bind FaviconGetter::class
}
