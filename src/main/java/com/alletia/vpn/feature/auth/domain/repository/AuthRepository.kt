package com.alletia.vpn.feature.auth.domain.repository

import com.alletia.vpn.feature.auth.domain.model.AuthSession
import com.alletia.vpn.feature.auth.domain.model.AuthTokens

/**
 * Auth repository interface (domain layer)
 */
interface AuthRepository {
    
    /**
     * Инициировать аутентификацию по email
     */
    suspend fun initiateAuth(email: String, referralCode: String? = null): Result<AuthSession>
    
    /**
     * Подтвердить аутентификацию с кодом
     */
    suspend fun confirmAuth(sessionUuid: String, confirmationCode: String): Result<AuthTokens>
}
