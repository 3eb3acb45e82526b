/*
 * Turns routing on or off by writing true or false through the routing repository.
 */
package com.alletia.vpn.core.domain.vpn.routing.useCase

import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository

class RoutingEnablerUseCase(
    private val routingRepository: RoutingRepository
) {
    suspend fun enableRouting() = routingRepository.setRoutingEnabled(true)

    suspend fun disableRouting() = routingRepository.setRoutingEnabled(false)
}
