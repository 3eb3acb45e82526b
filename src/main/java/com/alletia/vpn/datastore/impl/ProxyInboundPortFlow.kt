/*
 * Exposes the proxy inbound port from a stream of Preferences snapshots as an Int flow.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProxyInboundPortFlow(private val source : Flow<Preferences>) : Flow<Int>{
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Emits once per snapshot with no filtering of repeats, and an absent key gives 0.
        source.collect { value ->
            collector.emit(value[GlobalDataStoreImpl.PROXY_INBOUND_PORT] ?: 0)
        }
    }
}
