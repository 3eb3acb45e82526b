/*
 * Chooses the status flow for the currently selected server and emits everything from it into the
 * given collector, suspending until that flow completes.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.feature.home.presentation.model.ServerStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ServerStatusTransform(private val component: HomeComponent) {

    suspend fun transform(collector: FlowCollector<ServerStatus>, selectedServer: SelectedServer?) {
        collector.emitAll(
            when (selectedServer) {
                // No selection emits a single Unknown; subscriptions follow their config's ping
                // flow; main servers recompute whenever the region status or the region ping map
                // emits.
                null -> flowOf(ServerStatus.Unknown)
                is SelectedServer.Subscription -> ServerStatusPingFlow(component.observeConfigPingUseCase(selectedServer.configId))
                is SelectedServer.Main -> component.regionsStatus.combine(component._regionPings) { state, pings -> SelectedServerStatusCombiner(selectedServer).combine(state, pings) }
            }
        )
    }
}
