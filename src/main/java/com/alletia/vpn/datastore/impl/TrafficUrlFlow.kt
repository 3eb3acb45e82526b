package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform upstream [Flow] of [Preferences] into `Flow<String>` representing only [VpnConnectionDataStoreImpl.TRAFFIC_URL].
 */
internal class TrafficUrlFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collection of this flow starts a fresh upstream collection, and every preferences
        // snapshot yields exactly one emission, even when the URL did not change.
        upstream.collect(TrafficUrlCollector(collector))
    }
}
