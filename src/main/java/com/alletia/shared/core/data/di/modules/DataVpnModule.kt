/*
 * Wires the VPN data layer into Koin as singletons: client API access, region and server
 * selection, the two connection managers with the coordinator over them, node pinging, and app,
 * link, DNS and routing repositories. Each definition is built lazily on first request, and its
 * constructor arguments are resolved by type, so the order of definitions here does not matter.
 * Several local data sources are single instances shared by more than one consumer. The DAOs,
 * RoutingDataStore, MtlsHttpClientHolder, RegionPingEngine and GeoAssetProvider are not defined
 * here, so another loaded module must supply them or resolution fails on first use.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.vpn.vless.LocalSelectedVlessServerDataSource
import com.alletia.shared.core.data.dataSource.vpn.vless.VlessConfigLocalDataSource
import com.alletia.shared.core.data.repository.vpn.api.ClientApiErrorMapper
import com.alletia.shared.core.data.repository.vpn.api.ClientApiRepositoryImpl
import com.alletia.shared.core.data.repository.vpn.api.MasterUrlProviderImpl
import com.alletia.shared.core.data.repository.vpn.coordinator.SelectedServerRepositoryImpl
import com.alletia.shared.core.data.repository.vpn.pinger.RegionNodesPingerImpl
import com.alletia.shared.core.data.repository.vpn.routing.GeoAssetProvider
import com.alletia.shared.core.di.qualifiers.VpnManagerQualifiers
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.domain.repository.vpn.coordinator.SelectedServerRepository
import com.alletia.shared.core.domain.repository.vpn.coordinator.VpnConnectionManager
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionNodesPinger
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionPingEngine
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.vpn.core.data.vpn.api.dataSource.ClientApiLocalDataSource
import com.alletia.vpn.core.data.vpn.api.dataSource.ClientApiLocalDataSourceImpl
import com.alletia.vpn.core.data.vpn.api.dataSource.ClientApiRemoteDataSource
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalConnectionTypeDataSource
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalSelectedRegionDataSource
import com.alletia.vpn.core.data.vpn.coordinator.repository.MainVpnManagerImpl
import com.alletia.vpn.core.data.vpn.coordinator.repository.SelectedRegionProviderImpl
import com.alletia.vpn.core.data.vpn.coordinator.repository.VlessSubscriptionVpnManagerImpl
import com.alletia.vpn.core.data.vpn.coordinator.repository.VpnCoordinatorImpl
import com.alletia.vpn.core.data.vpn.routing.dataSource.AppRoutingLocalDataSource
import com.alletia.vpn.core.data.vpn.routing.dataSource.LinkRoutingLocalDataSource
import com.alletia.vpn.core.data.vpn.routing.dataSource.RoutingLocalDataSource
import com.alletia.vpn.core.data.vpn.routing.repository.AppsRoutingRepositoryImpl
import com.alletia.vpn.core.data.vpn.routing.repository.DnsRepositoryImpl
import com.alletia.vpn.core.data.vpn.routing.repository.LinksRoutingRepositoryImpl
import com.alletia.vpn.core.data.vpn.routing.repository.RoutingRepositoryImpl
import com.alletia.vpn.core.database.daos.AppsRoutingDao
import com.alletia.vpn.core.database.daos.LinksRoutingDao
import com.alletia.vpn.core.domain.vpn.api.repository.MasterUrlProvider
import com.alletia.vpn.core.domain.vpn.coordinator.repository.SelectedRegionProvider
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import com.alletia.vpn.core.domain.vpn.routing.repository.AppsRoutingRepository
import com.alletia.vpn.core.domain.vpn.routing.repository.DnsRepository
import com.alletia.vpn.core.domain.vpn.routing.repository.LinksRoutingRepository
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import com.alletia.vpn.datastore.api.RoutingDataStore
import org.koin.dsl.bind
import org.koin.dsl.module

val dataVpnModule = module {
    // Each bare get() is resolved from the type of the matching constructor parameter, so changing
    // a constructor's parameter types changes which definitions are looked up here.
    single { ClientApiRemoteDataSource(get(), get()) }
    single { ClientApiErrorMapper(get()) }
    single<ClientApiLocalDataSource> { ClientApiLocalDataSourceImpl(get()) }
    // The four arguments are found by type in the same way, so one instance of each client API
    // dependency is shared with every other consumer in the graph.
    single<ClientApiRepository> { ClientApiRepositoryImpl(get(), get(), get(), get()) }
    single<MasterUrlProvider> { MasterUrlProviderImpl(get()) }.bind<MasterUrlProvider>()
    single { LocalSelectedRegionDataSource(get()) }
    single { LocalConnectionTypeDataSource(get()) }
    single<SelectedRegionProvider> { SelectedRegionProviderImpl(get()) }.bind<SelectedRegionProvider>()
    // This single instance is injected both into SelectedServerRepositoryImpl and into
    // VpnCoordinatorImpl, so both read and write the same selected VLESS server state.
    single { LocalSelectedVlessServerDataSource(get(), get()) }
    single { VlessConfigLocalDataSource(get()) }
    // Explicit type arguments on get fix which local data source fills each parameter.
    single<SelectedServerRepository> {
        SelectedServerRepositoryImpl(
            get<LocalSelectedVlessServerDataSource>(),
            get<LocalConnectionTypeDataSource>(),
        )
    }.bind<SelectedServerRepository>()

    // The main qualifier separates this manager from the VLESS subscription one, though both are
    // VpnConnectionManager; its nine dependencies are all resolved by parameter type.
    single<VpnConnectionManager>(VpnManagerQualifiers.main) {
        MainVpnManagerImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }.bind<VpnConnectionManager>()

    // A second VpnConnectionManager, told apart only by the vlessSubscription qualifier.
    single<VpnConnectionManager>(VpnManagerQualifiers.vlessSubscription) {
        VlessSubscriptionVpnManagerImpl(get(), get(), get())
    }.bind<VpnConnectionManager>()

    // The coordinator asks for each manager by its qualifier, so the first argument is always
    // MainVpnManagerImpl and the second always VlessSubscriptionVpnManagerImpl.
    single<VpnCoordinator> {
        VpnCoordinatorImpl(
            get(VpnManagerQualifiers.main),
            get(VpnManagerQualifiers.vlessSubscription),
            get<SelectedServerRepository>(),
            get<LocalSelectedRegionDataSource>(),
            get<LocalSelectedVlessServerDataSource>(),
            get()
        )
    }.bind<VpnCoordinator>()

    // The pinger reuses the singleton ClientApiRepository and MasterUrlProvider defined above,
    // together with the HTTP client holder and ping engine from elsewhere.
    single<RegionNodesPinger> {
        RegionNodesPingerImpl(
            get<ClientApiRepository>(),
            get<MasterUrlProvider>(),
            get<MtlsHttpClientHolder>(),
            get<RegionPingEngine>()
        )
    }.bind<RegionNodesPinger>()

    // Each routing data source wraps one storage source: the apps DAO, the links DAO, or the
    // routing DataStore.
    single{ AppRoutingLocalDataSource(get<AppsRoutingDao>()) }
    single{ LinkRoutingLocalDataSource(get<LinksRoutingDao>()) }
    single{ RoutingLocalDataSource(get<RoutingDataStore>()) }

    single<AppsRoutingRepository> { AppsRoutingRepositoryImpl(get<AppRoutingLocalDataSource>()) }.bind<AppsRoutingRepository>()
    single<LinksRoutingRepository> { LinksRoutingRepositoryImpl(get<LinkRoutingLocalDataSource>()) }.bind<LinksRoutingRepository>()
    // DnsRepositoryImpl and RoutingRepositoryImpl share one RoutingLocalDataSource, so settings
    // written through one are read from the same store by the other.
    single<DnsRepository> { DnsRepositoryImpl(get<RoutingLocalDataSource>()) }.bind<DnsRepository>()
    single<RoutingRepository> { RoutingRepositoryImpl(get<GeoAssetProvider>(), get<RoutingLocalDataSource>()) }.bind<RoutingRepository>()
}
