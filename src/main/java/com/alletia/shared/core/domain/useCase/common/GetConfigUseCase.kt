package com.alletia.shared.core.domain.useCase.common

import com.alletia.shared.core.domain.model.common.Config
import com.alletia.shared.core.domain.repository.common.ConfigProvider
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Use case for getting config with different loading states.
 *
 * Emits a loading state, then the success or error state.
 *
 * @param repository Config provider.
 */
class GetConfigUseCase(
    private val repository: ConfigProvider,
) {
    /**
     * @param useCache Passed on to the config provider.
     * @return Config loading or loading result state.
     */
    operator fun invoke(useCache: Boolean = true): Flow<Resource<Config>> = flow {
        // Loading is always emitted first, so collectors see it before any success or error.
        emit(Resource.Loading)

        val result = repository.getConfig(useCache)
        // Exactly one of success or error follows loading; exceptions thrown upstream become an
        // error state via catch.
        result.onSuccess {
            emit(Resource.Success(it))
        }.onFailure {
            // A failure without a message still yields an error state, with "Unknown error" as
            // text.
            emit(Resource.Error(message = it.message ?: "Unknown error"))
        }
    }.catch { e ->
        emit(Resource.Error(message = e.message ?: "Unknown error"))
    }
}
