/*
 * Seeds the excluded domain zones with defaults once, tracked by a repository flag. It reads the
 * flag and the zones as the first value of each flow. If writing the defaults fails, the flag
 * stays unset and the next call retries.
 */
package com.alletia.shared.feature.routing.domain.usecase

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.first

class ApplyDefaultExcludedDomainZonesUseCase(
    private val repository: RoutingRepository,
    private val setExcludedDomainsUseCase: SetExcludedDomainsUseCase,
) {
    private val logger = Logger.withTag(TAG)

    suspend operator fun invoke() {
        if (repository.isDefaultDomainZonesApplied().first()) return

        // Existing zones are kept as they are. The flag is still set, so defaults are never added
        // to them later.
        if (repository.getExcludedDomainZones().first().isEmpty()) {
            val result = setExcludedDomainsUseCase(DEFAULT_ZONES)
            if (result.isFailure) {
                logger.e { "could not apply default domain zones" }
                return
            }

            logger.d { "applied default domain zones: $DEFAULT_ZONES" }
        }

        repository.setDefaultDomainZonesApplied(true)
    }

    private companion object {
        const val TAG = "ApplyDefaultExcludedDomainZonesUseCase"
        val DEFAULT_ZONES = listOf("ru")
    }
}
