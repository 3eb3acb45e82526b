/*
 * Passes a region to the pinger and returns its flow of ping results as is, with no mapping,
 * buffering or error handling added here.
 */
package com.alletia.shared.core.domain.useCase.vpn.coordinator

import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionNodesPinger
import com.alletia.vpn.core.domain.common.model.DNSRegion
import kotlinx.coroutines.flow.Flow

class PingRegionUseCase(
    private val regionNodesPinger: RegionNodesPinger
) {
    operator fun invoke(region: DNSRegion): Flow<RegionPingResult> {
        return regionNodesPinger.pingRegion(region)
    }
}
