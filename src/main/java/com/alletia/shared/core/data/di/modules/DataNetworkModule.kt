/*
 * Registers one proxy data source with Koin, built from the global data store and routing data
 * source, plus an inbound port provider that reads through it.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.network.ProxyLocalDataSource
import com.alletia.shared.core.data.repository.network.ProxyInboundPortProviderImpl
import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import com.alletia.vpn.core.data.vpn.routing.dataSource.RoutingLocalDataSource
import com.alletia.vpn.datastore.api.GlobalDataStore
import org.koin.dsl.bind
import org.koin.dsl.module

val dataNetworkModule = module {
    // Koin creates this on first request, and creation fails if either dependency is not defined
    // in the loaded modules.
    single {
        ProxyLocalDataSource(
            get<GlobalDataStore>(),
            get<RoutingLocalDataSource>(),
        )
    }
    single<ProxyInboundPortProvider> {
        ProxyInboundPortProviderImpl(get<ProxyLocalDataSource>())
    }.bind(ProxyInboundPortProvider::class)
}
