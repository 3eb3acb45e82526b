/*
 * Records consent to the privacy policy and reports progress as a cold Flow of Resource: Loading
 * first, then Success or Error.
 */
package com.alletia.vpn.core.domain.privacy.useCase

import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.privacy.repository.ConsentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class AcceptConsentPrivacyUseCase(val repository: ConsentRepository) {
    operator fun invoke(): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading)

        val result = repository.setPolicyConsentConfirmation(true)

        result.onSuccess { emit(Resource.Success(Unit)) }
        // Both failure paths end in Error: a failed Result here, and exceptions thrown upstream,
        // which the catch below handles; a null message becomes "Unknown error".
        result.onFailure { e ->
            emit(Resource.Error(message = e.message ?: "Unknown error"))
        }
    }.catch { t ->
        emit(Resource.Error(message = t.message ?: "Unknown error"))
    }
}
