/*
 * Deserialized reply that starts a login, mapping the snake_case JSON keys session_uuid and
 * expires_at to properties.
 */
package com.alletia.vpn.feature.auth.data.dto.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthInitiateResponseDto(
    @SerialName("session_uuid") val sessionUuid: String,
    val message: String,
    @SerialName("expires_at") val expiresAt: String,
)
