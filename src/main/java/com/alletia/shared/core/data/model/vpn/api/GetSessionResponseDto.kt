/*
 * Serializable session reply holding a uuid and an expiration, both kept as raw strings with no
 * parsing.
 */
package com.alletia.shared.core.data.model.vpn.api

import kotlinx.serialization.Serializable

@Serializable
data class GetSessionResponseDto(val uuid: String, val expiration: String)
