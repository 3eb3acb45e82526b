/*
 * Turns the repository's GeoIP country list into a flow that emits Loading, then a Success with
 * one XrayGeoZone per distinct entry, or an Error with the failure's message.
 */
package com.alletia.shared.feature.routing.domain.usecase

import com.alletia.shared.feature.routing.domain.model.XrayGeoZone
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class GetXrayGeoZonesUseCase(
    private val routingRepository: RoutingRepository,
) {
    operator fun invoke(): Flow<Resource<List<XrayGeoZone>>> = flow {
        emit(Resource.Loading)
        val result = routingRepository.getXrayGeoIP()
        if (result.isFailure) {
            // Rethrowing sends repository failures to the catch below, so collectors see
            // Resource.Error after Loading rather than an exception.
            throw result.exceptionOrNull() ?: Exception("Failed to read geoip.dat")
        }

        val countries: List<String> = result.getOrThrow().distinct()
        emit(Resource.Success(countries.map { country -> XrayGeoZone(country) }))
    }.catch { e ->
        emit(Resource.Error(message = e.message ?: "Unknown error"))
    }
}
