/*
 * Extension functions convert session and ping-stat DTOs into domain models. Both session DTO
 * types copy uuid and expiration unchanged. Ping stats combine the DTO's CPU load with a node
 * domain and response time supplied by the caller.
 */
package com.alletia.shared.core.data.repository.vpn.api

import com.alletia.shared.core.data.model.vpn.api.GetSessionResponseDto
import com.alletia.shared.core.data.model.vpn.api.PingStatsDto
import com.alletia.shared.core.data.model.vpn.api.SessionDto
import com.alletia.shared.core.domain.model.vpn.api.NodePingStats
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession

fun SessionDto.toDomain(): ClientSession {
    return ClientSession(
        uuid = uuid,
        expiration = expiration
    )
}

fun GetSessionResponseDto.toDomain() =
    ClientSession(
        uuid = uuid,
        expiration = expiration
    )

fun PingStatsDto.toDomain(nodeDomain: String, responseTimeMs: Long): NodePingStats {
    return NodePingStats(
        nodeDomain = nodeDomain,
        cpuLoad = this.cpuLoad,
        responseTimeMs = responseTimeMs
    )
}
