/*
 * Runs the repository's region lookup as a flow: Loading first, then Success with the regions, or
 * Error with the failure's message, falling back to "unknown_error".
 */
package com.alletia.shared.core.domain.useCase.vpn.coordinator

import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.common.model.DNSRegion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class GetRegionsUseCase(
    private val repository: ClientApiRepository
) {
    operator fun invoke(): Flow<Resource<List<DNSRegion>>> = flow {
        emit(Resource.Loading)

        repository.getRegions()
            .onSuccess { regions ->
                emit(Resource.Success(regions))
            }
            .onFailure { error ->
                emit(Resource.Error(message = error.message ?: "unknown_error"))
            }
    }.catch {
        // Exceptions thrown upstream end the flow with this generic Error rather than reaching the
        // collector.
        emit(Resource.Error(message = "unknown_error"))
    }
}
