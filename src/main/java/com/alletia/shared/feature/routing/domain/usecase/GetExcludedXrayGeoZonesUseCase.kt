/*
 * Passes the repository's flow of excluded domain zones straight through to callers, without
 * mapping or filtering it.
 */
package com.alletia.shared.feature.routing.domain.usecase

import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.Flow

class GetExcludedXrayGeoZonesUseCase(
    private val repository: RoutingRepository,
) {
    operator fun invoke(): Flow<List<String>> = repository.getExcludedDomainZones()
}
