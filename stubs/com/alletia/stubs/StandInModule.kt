// Binds the stand-ins for the outside parts (proxy core and OS tunnel, share-link conversion,
// remote config); a caller loads standInModule beside sharedModules.
package com.alletia.stubs

import com.alletia.shared.core.domain.repository.vpn.pinger.RegionPingEngine
import com.alletia.shared.feature.startApp.data.datasource.AppVersionConfigFetcher
import com.alletia.shared.feature.vlessSubscription.domain.repository.NodePinger
import com.alletia.shared.feature.vlessSubscription.domain.repository.ShareLinkConverter
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.VpnCoordinatorLocalDataSource
import com.alletia.vpn.core.domain.vpn.availability.repository.VpnAvailabilityController
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import org.koin.dsl.module

val standInModule = module {
    single<VpnControllerRepository> { StandInVpnController(VpnCoordinatorLocalDataSource(get())) }
    single<VpnAvailabilityController> { StandInBootstrapProxy() }
    single<RegionPingEngine> { TcpRegionPingEngine() }
    single<NodePinger> { TcpNodePinger() }
    single<ShareLinkConverter> { VlessShareLinkConverter() }
    single<AppVersionConfigFetcher> { StandInAppVersionConfigFetcher() }
}
