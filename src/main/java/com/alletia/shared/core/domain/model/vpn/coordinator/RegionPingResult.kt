/*
 * Ping state for a region: loading, success holding a Long, or error holding a code.
 */
package com.alletia.shared.core.domain.model.vpn.coordinator

sealed class RegionPingResult {
    data object Loading : RegionPingResult()
    data class Success(val ms: Long) : RegionPingResult()
    data class Error(val code: String) : RegionPingResult()
}
