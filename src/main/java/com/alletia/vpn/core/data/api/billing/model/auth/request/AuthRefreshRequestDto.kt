/*
 * Serializable refresh request that carries only the refresh token, under the key refresh_token.
 */
package com.alletia.vpn.core.data.api.billing.model.auth.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthRefreshRequestDto(
    @SerialName("refresh_token") val refreshToken: String,
)
