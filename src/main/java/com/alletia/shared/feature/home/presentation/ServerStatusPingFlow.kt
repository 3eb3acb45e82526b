/*
 * Flow of server statuses built over a nullable ping flow; each collection collects the source
 * once through a ServerStatusPingCollector.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.feature.home.presentation.model.ServerStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ServerStatusPingFlow(private val source: Flow<Long?>) : Flow<ServerStatus> {

    override suspend fun collect(collector: FlowCollector<ServerStatus>) {
        source.collect(ServerStatusPingCollector(collector))
    }
}
