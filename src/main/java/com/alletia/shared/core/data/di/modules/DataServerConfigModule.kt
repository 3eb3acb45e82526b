/*
 * Wires config loading into Koin as singletons: a data-store-backed local source and a
 * DNS-TXT-backed remote source, both handed to ConfigProviderImpl together with an environment.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.common.LocalConfigDataSource
import com.alletia.shared.core.data.dataSource.common.RemoteConfigDataSource
import com.alletia.shared.core.data.repository.common.ConfigProviderImpl
import com.alletia.shared.core.domain.repository.common.ConfigProvider
import com.alletia.vpn.core.domain.network.dns.DnsTxtResolver
import com.alletia.vpn.datastore.api.GlobalDataStore
import org.koin.dsl.bind
import org.koin.dsl.module

val dataServerConfigModule = module {
    // Each untyped get() resolves by the constructor's parameter type, which must be registered in
    // some loaded module, because none is declared here.
    single { LocalConfigDataSource(get<GlobalDataStore>(), get()) }
    single { RemoteConfigDataSource(get<DnsTxtResolver>(), get()) }
    // Named arguments keep the two data sources from being swapped.
    single<ConfigProvider> {
        ConfigProviderImpl(
            remoteDataSource = get(),
            localDataSource = get(),
            environment = get(),
        )
    } bind ConfigProvider::class
}
