/*
 * Confirms an email sign-in by passing the session UUID and confirmation code to the repository's
 * confirmAuth and returning the Result of AuthTokens it produces.
 */
package com.alletia.vpn.feature.auth.domain.usecase

import com.alletia.vpn.feature.auth.domain.model.AuthTokens
import com.alletia.vpn.feature.auth.domain.repository.AuthRepository

/**
 * Use case для подтверждения аутентификации
 */
class ConfirmAuthUseCase(
    private val authRepository: AuthRepository
) {
    /**
     * Подтвердить аутентификацию с кодом
     */
    suspend operator fun invoke(sessionUuid: String, confirmationCode: String): Result<AuthTokens> {
        // No checks are made here, so empty or malformed arguments reach the repository as given,
        // and its success or failure is returned unchanged.
        return authRepository.confirmAuth(sessionUuid, confirmationCode)
    }
}
