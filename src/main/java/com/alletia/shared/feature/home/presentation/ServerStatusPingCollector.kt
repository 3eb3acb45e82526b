/*
 * Converts each nullable ping value into a server status: a non-null value becomes Latency with
 * that value, null becomes Unknown.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.feature.home.presentation.model.ServerStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ServerStatusPingCollector(private val downstream: FlowCollector<ServerStatus>) : FlowCollector<Long?> {

    override suspend fun emit(value: Long?) {
        downstream.emit(value?.let { ServerStatus.Latency(it) } ?: ServerStatus.Unknown)
    }
}
