package com.alletia.shared.core.domain.repository.vpn.pinger

import com.alletia.shared.core.domain.model.vpn.pinger.RegionPingNode

interface RegionPingEngine {
    /** True if this platform can run the ping. */
    fun isSupported(): Boolean = true

    /**
     * Success with null means no ping value was produced for the given nodes.
     */
    suspend fun ping(nodes: List<RegionPingNode>): Result<Long?>
}
