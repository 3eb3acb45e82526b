package com.alletia.vpn.feature.auth.domain.model

/**
 * Токены аутентификации
 */
data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val expiresIn: Int,
    val userUuid: String
)
