/*
 * Serializable session with uuid and expiration, both kept as unparsed strings under matching JSON
 * keys.
 */
package com.alletia.shared.core.data.model.vpn.api

import kotlinx.serialization.Serializable

@Serializable
data class SessionDto(
    val uuid: String,
    val expiration: String,
)
