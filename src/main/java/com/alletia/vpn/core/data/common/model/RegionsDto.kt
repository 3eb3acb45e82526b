package com.alletia.vpn.core.data.common.model

import kotlinx.serialization.Serializable

/**
 * Represents the versioned set of regions
 */
@Serializable
data class RegionsDto(
    val semver: String,
    val regions: Map<String, RegionDto>
)
