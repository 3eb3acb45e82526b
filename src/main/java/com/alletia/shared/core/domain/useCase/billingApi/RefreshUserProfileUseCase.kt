/*
 * Fetches the user profile and, only when that succeeds, passes it to the certificate sync step;
 * the profile result is returned unchanged, whatever the sync itself returns.
 */
package com.alletia.shared.core.domain.useCase.billingApi

import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository

class RefreshUserProfileUseCase(
    private val repository: UserProfileRepository,
    private val syncClientCertificate: SyncClientCertificateUseCase,
) {
    suspend operator fun invoke(): Result<UserProfile> =
        repository.getUserProfile().onSuccess { profile -> syncClientCertificate.invoke(profile) }
}
