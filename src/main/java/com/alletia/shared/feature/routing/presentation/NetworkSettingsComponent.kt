/*
 * Mirrors whether routing is enabled as a StateFlow and forwards enable and disable requests to
 * the routing use case. Each request runs as a coroutine in the class's own IO-dispatcher scope,
 * and any resulting change is expected to reach routingEnabled through the get use case's flow.
 */
package com.alletia.shared.feature.routing.presentation

import com.alletia.shared.core.common.dispatchers.getIoDispatcher
import com.alletia.vpn.core.domain.vpn.routing.useCase.GetRoutingEnableUseCase
import com.alletia.vpn.core.domain.vpn.routing.useCase.RoutingEnablerUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NetworkSettingsComponent(
    private val routingEnablerUseCase: RoutingEnablerUseCase,
    private val getRoutingEnableUseCase: GetRoutingEnableUseCase
) {
    private val scope = CoroutineScope(
        context = SupervisorJob() + getIoDispatcher()
    )

    /**
     * Reads false until the source flow first emits, even if routing is already on.
     */
    val routingEnabled: StateFlow<Boolean> = getRoutingEnableUseCase()
        .stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * Returns before the change is made; callers should watch routingEnabled for the outcome.
     */
    fun enableRouting() {
        scope.launch {
            routingEnablerUseCase.enableRouting()
        }
    }

    fun disableRouting() {
        scope.launch {
            routingEnablerUseCase.disableRouting()
        }
    }
}
