package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError

/**
 * Result of establishing a VPN connection to a region.
 */
@Suppress("unused")
sealed interface RegionConnectionResult {
    /**
     * Carries the connection built for the region; only this branch holds usable session and node
     * data.
     */
    data class Success(val connection: RegionConnection) : RegionConnectionResult

    /**
     * Carries why the connection attempt failed instead of throwing.
     */
    data class Failure(val error: VpnConnectionError) : RegionConnectionResult
}
