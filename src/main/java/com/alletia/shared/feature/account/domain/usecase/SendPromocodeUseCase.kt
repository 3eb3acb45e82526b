/*
 * Turns one promo code request into a cold flow of Resource states for callers to collect. Each
 * collection emits Loading, then calls the repository and emits either Success with its result or
 * Error with the failure message, logging repository failures.
 */
package com.alletia.shared.feature.account.domain.usecase

import co.touchlab.kermit.Logger

import com.alletia.shared.feature.account.domain.model.SendPromocodeResult
import com.alletia.shared.feature.account.domain.repository.PromocodeRepository
import com.alletia.vpn.core.common.Resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class SendPromocodeUseCase(
    private val repository: PromocodeRepository,
) {
    private val logger = Logger.withTag(TAG)

    operator fun invoke(
        promocode: String,
    ): Flow<Resource<SendPromocodeResult>> {
        // Exceptions thrown inside this block are caught below and emitted as an Error, which
        // falls back to "Unknown error" when the exception has no message.
        return flow {
            emit(Resource.Loading)
            repository.sendPromocode(promocode).fold(
                onSuccess = { result ->
                    emit(Resource.Success(result))
                },
                onFailure = { error ->
                    logger.e { "error: $error" }
                    emit(Resource.Error(message = error.message ?: "Unknown error"))
                },
            )
        }.catch { throwable ->
            emit(Resource.Error(message = throwable.message ?: "Unknown error"))
        }
    }

    private companion object {
        const val TAG = "SendPromocodeUseCase"
    }
}
