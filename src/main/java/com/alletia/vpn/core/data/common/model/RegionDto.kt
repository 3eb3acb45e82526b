package com.alletia.vpn.core.data.common.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a single region
 */
@Serializable
data class RegionDto(
    val iso: String,
    @SerialName("node-key") val nodeKey: String,
    val name: String? = null,
    val flag: String? = null,
    val description: String? = null
)
