/*
 * Streams RegionPingResult values for one DNSRegion from pingRegion, alongside an isSupported
 * capability check.
 */
package com.alletia.shared.core.domain.repository.vpn.pinger

import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.vpn.core.domain.common.model.DNSRegion

interface RegionNodesPinger {
    fun isSupported(): Boolean
    fun pingRegion(region: DNSRegion): kotlinx.coroutines.flow.Flow<RegionPingResult>
}
