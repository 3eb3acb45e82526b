/*
 * Saves normalized country-code zones to exclude, then the geo sites resolved from them. The
 * synced flag stays false between the two writes, so an interrupted update can be detected.
 */
package com.alletia.shared.feature.routing.domain.usecase

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository

class SetExcludedDomainsUseCase(
    private val repository: RoutingRepository,
    private val resolveGeoSitesForZonesUseCase: ResolveGeoSitesForZonesUseCase,
) {

    private val logger = Logger.withTag(TAG)

    suspend operator fun invoke(countryCodes: List<String>): Result<Unit> {
        // Trims, lowercases, drops blanks and removes duplicates, so [" RU", "ru", ""] becomes
        // ["ru"].
        val codes = countryCodes
            .map { it.trim().lowercase() }
            .filter { it.isNotBlank() }
            .distinct()

        val zonesResult = repository.setExcludedDomainZones(codes)
        if (zonesResult.isFailure) return zonesResult
        // Cleared before resolving, so a failure below leaves the zones saved but the geo sites
        // marked stale for SyncExcludedGeoSitesUseCase to retry.
        repository.setExcludedGeoSitesSynced(false)

        val geoSites = resolveGeoSitesForZonesUseCase(codes)
            .getOrElse { e ->
                logger.e(e) { "could not resolve geosites for zones $codes" }
                return Result.failure(e)
            }

        logger.d { "excluded zones: $codes, geosites: $geoSites" }

        val saveResult = repository.setExcludedGeoSites(geoSites)
        // On a failed save the flag stays false and that failure is returned.
        if (saveResult.isSuccess) {
            repository.setExcludedGeoSitesSynced(true)
        }

        return saveResult
    }

    private companion object {
        const val TAG = "SetExcludedDomainsUseCase"
    }
}
