/*
 * Ensures a client certificate exists, succeeding at once when one is already stored and otherwise
 * obtaining one with a fresh access token.
 */
package com.alletia.shared.core.domain.useCase.billingApi

import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider

class EnsureClientCertificateUseCase(
    private val certRepository: ClientCertificateRepository,
    private val tokenProvider: TokenProvider,
) {
    suspend operator fun invoke(): Result<Unit> {
        if (certRepository.hasCertificate()) return Result.success(Unit)
        // Any throwable from the token provider is returned as a failed Result instead of being
        // thrown to the caller.
        val accessToken = try {
            tokenProvider.getTokens().accessToken
        } catch (t: Throwable) {
            return Result.failure(t)
        }
        return certRepository.obtainCertificate(accessToken)
    }
}
