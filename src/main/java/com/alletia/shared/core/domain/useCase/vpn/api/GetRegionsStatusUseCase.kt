/*
 * Checks many regions at once and emits, as a flow, a loading state followed by either the keys of
 * regions that have nodes or an error message.
 */
package com.alletia.shared.core.domain.useCase.vpn.api

import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class GetRegionsStatusUseCase(
    private val repository: ClientApiRepository,
) {
    /**
     * Nothing runs until the flow is collected, and each collection repeats every lookup; the
     * catch below turns exceptions thrown here into an Error emission.
     */
    operator fun invoke(regionKeys: List<String>): Flow<Resource<List<String>>> = flow {
        emit(Resource.Loading)

        // A region counts as available when it has at least one node; failed lookups count as empty.
        val availableRegionKeys = coroutineScope {
            regionKeys
                .map { regionKey ->
                    async {
                        // Each key gets its own async, so lookups run in parallel, while awaitAll
                        // keeps input order: [a, b, c] with only b empty yields [a, c].
                        val nodeIds = repository.getRegionNodeIds(regionKey)
                            .getOrDefault(emptyList())
                        regionKey to nodeIds.isNotEmpty()
                    }
                }
                .awaitAll()
                .filter { (_, hasNodes) -> hasNodes }
                .map { (regionKey, _) -> regionKey }
        }

        emit(Resource.Success(availableRegionKeys))
    }.catch { throwable ->
        emit(
            Resource.Error(
                message = throwable.message ?: "unknown_error"
            )
        )
    }
}
