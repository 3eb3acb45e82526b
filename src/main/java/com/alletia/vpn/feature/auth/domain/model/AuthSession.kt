package com.alletia.vpn.feature.auth.domain.model

/**
 * Сессия аутентификации
 */
data class AuthSession(
    val sessionUuid: String,
    val message: String,
    val expiresAt: String
)
