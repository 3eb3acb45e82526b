/*
 * Converts DNS region and node DTOs into domain models, turning a keyed region map into a plain
 * list of regions.
 */
package com.alletia.shared.core.data.mapper.serverConfig

import com.alletia.vpn.core.data.common.model.RegionDto
import com.alletia.vpn.core.data.common.model.RegionsDto
import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.data.remote.api.dto.sirius.dns.DNSNodeDto

// Blank optional texts are treated as missing.
fun RegionDto.toDomain(): DNSRegion = DNSRegion(
    iso = iso,
    nodeKey = nodeKey,
    name = this.name?.takeIf { it.isNotBlank() },
    flag = flag?.takeIf { it.isNotBlank() },
    description = description?.takeIf { it.isNotBlank() }
)

/**
 * Only the map's values are kept and its keys are dropped; the list follows the map's iteration
 * order.
 */
fun RegionsDto.toDomain(): List<DNSRegion> = regions.values.map { it.toDomain() }

fun DNSNodeDto.toDomain(): DNSNode = DNSNode(
    domain = domain,
    profile = profile
)
