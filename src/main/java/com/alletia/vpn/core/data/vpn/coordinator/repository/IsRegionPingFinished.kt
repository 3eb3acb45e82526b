package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult

/**
 * Returns true once the ping result is no longer in the Loading state.
 */
@Suppress("unused")
suspend fun isRegionPingFinished(result: RegionPingResult): Boolean = result !is RegionPingResult.Loading
