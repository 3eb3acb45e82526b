/*
 * Brings the stored excluded geo sites in line with the stored zones, but only while the synced
 * flag is false. Each stored value is read once via first(). Failures are only logged and leave
 * the flag false, so a later call retries.
 */
package com.alletia.shared.feature.routing.domain.usecase

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.first

class SyncExcludedGeoSitesUseCase(
    private val repository: RoutingRepository,
    private val resolveGeoSitesForZonesUseCase: ResolveGeoSitesForZonesUseCase,
) {

    private val logger = Logger.withTag(TAG)

    suspend operator fun invoke() {
        val synced = repository.isExcludedGeoSitesSynced().first()
        if (synced) return

        val zones = repository.getExcludedDomainZones().first()
        // With no zones there is nothing to resolve, so the empty state counts as synced.
        if (zones.isEmpty()) {
            repository.setExcludedGeoSitesSynced(true)
            return
        }

        val geoSites = resolveGeoSitesForZonesUseCase(zones)
            .getOrElse { e ->
                logger.e(e) { "could not resolve geosites for zones $zones" }
                // Returns without setting the flag, which leaves the retry to the next call.
                return
            }

        val result = repository.setExcludedGeoSites(geoSites)
        if (result.isSuccess) {
            logger.d { "synced geosites for zones $zones: $geoSites" }
            repository.setExcludedGeoSitesSynced(true)
        } else {
            logger.e { "could not save geosites for zones $zones" }
        }
    }

    private companion object {
        const val TAG = "SyncExcludedGeoSitesUseCase"
    }
}
