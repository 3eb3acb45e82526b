package com.alletia.shared.feature.home.presentation.model

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult

data class RegionStatus(val availableRegionKeys: List<String>) {
    /**
     * Linear scan over the list; duplicate keys are harmless.
     */
    fun isAvailable(regionKey: String): Boolean {
        return availableRegionKeys.contains(regionKey)
    }
}

/** Wraps the available region keys into a status object. */
fun List<String>.toRegionStatus(): RegionStatus {
    return RegionStatus(availableRegionKeys = this)
}

/** Resolves a region key into the state to display. */
fun RegionStatus?.serverStatus(nodeKey: String?): ServerStatus {
    return when {
        // A missing node key shows Unknown rather than Loading, even before regions load.
        nodeKey == null -> ServerStatus.Unknown
        this == null -> ServerStatus.Loading
        // Available regions show Unknown, not a positive status; latency comes from pings instead.
        isAvailable(nodeKey) -> ServerStatus.Unknown
        else -> ServerStatus.Unavailable
    }
}

/** Maps the generic presentation state to a server status. */
fun HandlePresentationState<RegionStatus>.serverStatus(nodeKey: String): ServerStatus {
    // Any state other than Success or Error, such as an in-flight load, shows Loading.
    return when (this) {
        is HandlePresentationState.Success -> data.serverStatus(nodeKey)
        is HandlePresentationState.Error -> ServerStatus.Unavailable
        else -> ServerStatus.Loading
    }
}

/**
 * Display latency as primary truth, falling back to region-status availability.
 * A Success ping means the server responded, even if it was listed offline.
 */
fun RegionPingResult?.toServerStatus(fallback: ServerStatus): ServerStatus = when (this) {
    // No ping result yet defers to the region-status fallback.
    null -> fallback
    RegionPingResult.Loading -> ServerStatus.Loading
    is RegionPingResult.Success -> ServerStatus.Latency(ms)
    is RegionPingResult.Error -> ServerStatus.Unavailable
}
