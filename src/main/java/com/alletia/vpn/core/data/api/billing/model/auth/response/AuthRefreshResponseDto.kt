/*
 * Serializable token-refresh reply with snake_case keys; every field is required, and expires_in
 * decodes into an Int.
 */
package com.alletia.vpn.core.data.api.billing.model.auth.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthRefreshResponseDto(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("token_type") val tokenType: String,
    @SerialName("expires_in") val expiresIn: Int,
)
