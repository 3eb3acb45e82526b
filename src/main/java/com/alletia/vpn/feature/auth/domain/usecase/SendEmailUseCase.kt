package com.alletia.vpn.feature.auth.domain.usecase

import com.alletia.vpn.feature.auth.domain.model.AuthSession
import com.alletia.vpn.feature.auth.domain.repository.AuthRepository

/**
 * Use case для отправки email для аутентификации
 */
class SendEmailUseCase(
    private val authRepository: AuthRepository
) {
    /**
     * Отправить email для аутентификации
     */
    suspend operator fun invoke(email: String, referralCode: String? = null): Result<AuthSession> {
        // A null referralCode is forwarded as null, matching the repository default; the returned
        // AuthSession carries the sessionUuid needed later for confirmation.
        return authRepository.initiateAuth(email, referralCode)
    }
}
