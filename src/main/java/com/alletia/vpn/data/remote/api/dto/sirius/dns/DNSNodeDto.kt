/*
 * Serializable record pairing a domain with a profile, both required strings.
 */
package com.alletia.vpn.data.remote.api.dto.sirius.dns

import kotlinx.serialization.Serializable

@Serializable
data class DNSNodeDto(
    val domain: String,
    val profile: String,
)
