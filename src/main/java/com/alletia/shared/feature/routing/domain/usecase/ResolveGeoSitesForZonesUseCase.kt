/*
 * Finds geosite keys that match the given country codes. The codes are trimmed, lowercased and
 * deduplicated, the repository's geosite map is read once, and its lowercased keys are filtered
 * with GeoSiteZoneMatcher, then ordered and capped.
 */
package com.alletia.shared.feature.routing.domain.usecase

import com.alletia.shared.feature.routing.domain.GeoSiteZoneMatcher
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository

class ResolveGeoSitesForZonesUseCase(
    private val repository: RoutingRepository
) {
    @Suppress("ReturnCount")
    suspend operator fun invoke(countryCodes: List<String>): Result<List<String>> {
        val codes = countryCodes
            .map { it.trim().lowercase() }
            .filter { it.isNotBlank() }
            .distinct()

        // If no usable codes remain, an empty success is returned without reading the repository.
        if (codes.isEmpty()) {
            return Result.success(emptyList())
        }

        val geoSiteResult = repository.getXrayGeoSite()
        if (geoSiteResult.isFailure) {
            return Result.failure(geoSiteResult.exceptionOrNull()!!)
        }

        val geoSites = geoSiteResult.getOrThrow()
        val codeSet = codes.toSet()
        // Keys are ordered by lowest priorityScore, then by shorter length, then alphabetically,
        // so the cap keeps the earliest; with equal scores, a 2-character key precedes a
        // 5-character one.
        val matches = geoSites.keys
            .map { it.lowercase() }
            .distinct()
            .filter { key -> codes.any { code -> GeoSiteZoneMatcher.matches(key, code) } }
            .sortedWith(
                compareBy(
                    { GeoSiteZoneMatcher.priorityScore(it, codeSet) },
                    { it.length },
                    { it }
                )
            )
            .take(MAX_EXCLUDED_GEOSITES)

        return Result.success(matches)
    }

    private companion object {
        /**
         * Upper bound on how many matching keys are returned.
         */
        const val MAX_EXCLUDED_GEOSITES = 50
    }
}
