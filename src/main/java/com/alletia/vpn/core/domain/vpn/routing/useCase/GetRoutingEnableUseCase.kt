/*
 * Exposes whether routing is enabled as a Flow, so callers invoke the object and collect the
 * result.
 */
package com.alletia.vpn.core.domain.vpn.routing.useCase

import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import kotlinx.coroutines.flow.Flow

class GetRoutingEnableUseCase(
    private val routingRepository: RoutingRepository
) {
    operator fun invoke(): Flow<Boolean> = routingRepository.getRoutingEnabled()
}
