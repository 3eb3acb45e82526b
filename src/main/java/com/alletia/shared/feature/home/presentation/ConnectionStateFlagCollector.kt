/*
 * Adapts a collector of connection states into one of Booleans, forwarding one flag per received
 * state in arrival order.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.feature.home.presentation.model.HomeConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateFlagCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<HomeConnectionState> {

    override suspend fun emit(value: HomeConnectionState) {
        downstream.emit(
            when (value) {
                // Idle and any Failed state yield true; Connected, Disconnecting and any
                // Connecting state yield false.
                HomeConnectionState.Idle,
                is HomeConnectionState.Failed -> true

                HomeConnectionState.Connected,
                HomeConnectionState.Disconnecting,
                is HomeConnectionState.Connecting -> false
            }
        )
    }
}
