/*
 * Holds new access and refresh tokens, their type and expiresIn.
 */
package com.alletia.vpn.core.domain.api.billing.model

data class AuthRefreshResponse(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val expiresIn: Int
)
