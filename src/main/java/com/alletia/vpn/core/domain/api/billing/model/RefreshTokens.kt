/*
 * Pairs an access token with a refresh token that may be absent.
 */
package com.alletia.vpn.core.domain.api.billing.model

data class RefreshTokens(
    val accessToken: String,
    val refreshToken: String?
)
