/*
 * Defines the JVM network Koin module, combining the DNS bindings with a singleton factory for
 * mTLS HTTP clients.
 */
package com.alletia.shared.core.network.di

import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.vpn.core.network.httpclient.api.client.MtlsHttpClientFactory
import com.alletia.vpn.core.network.httpclient.impl.client.MtlsHttpClientFactoryImpl
import java.security.KeyStore
import org.koin.dsl.bind
import org.koin.dsl.module

val platformNetworkModule = module {
    includes(dnsModule)

    single<MtlsHttpClientFactory> {
        // Koin must already hold a certificate source, a KeyStore and a proxy port provider, or
        // resolving this factory fails.
        MtlsHttpClientFactoryImpl(
            get<X509CertificateSource>(),
            get<KeyStore>(),
            get<ProxyInboundPortProvider>(),
        )
    } bind MtlsHttpClientFactory::class
}
