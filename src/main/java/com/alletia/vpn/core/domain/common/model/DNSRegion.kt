/*
 * Serializable region entry identified by ISO code and node key; the optional display fields
 * decode to null when absent.
 */
package com.alletia.vpn.core.domain.common.model

import kotlinx.serialization.Serializable

@Serializable
data class DNSRegion(
    val iso: String,
    val nodeKey: String,
    val name: String? = null,
    val flag: String? = null,
    val description: String? = null,
)
