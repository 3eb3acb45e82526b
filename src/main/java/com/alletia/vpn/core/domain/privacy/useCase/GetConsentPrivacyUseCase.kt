/*
 * Returns the repository's consent Flow as is, without Loading or Error wrapping, unlike the
 * accept use case.
 */
package com.alletia.vpn.core.domain.privacy.useCase

import com.alletia.vpn.core.domain.privacy.repository.ConsentRepository
import kotlinx.coroutines.flow.Flow

class GetConsentPrivacyUseCase(private val repository: ConsentRepository) {
    operator fun invoke(): Flow<Boolean> {
        return   repository.observerConsentPolicy
    }
}
