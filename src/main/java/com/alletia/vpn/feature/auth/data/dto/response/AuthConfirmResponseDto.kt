/*
 * Response of a confirmed sign-in: access and refresh tokens, token type, lifetime from
 * expires_in, and the user id, all read from snake_case JSON fields.
 */
package com.alletia.vpn.feature.auth.data.dto.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthConfirmResponseDto(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("token_type") val tokenType: String,
    @SerialName("expires_in") val expiresIn: Int,
    @SerialName("user_uuid") val userUuid: String,
)
