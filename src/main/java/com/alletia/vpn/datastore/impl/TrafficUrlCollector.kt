package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that extracts the traffic URL from [Preferences] (empty when unset) and emits it into downstream [FlowCollector].
 */
internal class TrafficUrlCollector<T>(
    private val downstream: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast throws ClassCastException if this collector is attached to a flow of
        // anything other than Preferences.
        val preferences = value as Preferences
        // A missing key maps to an empty string, so downstream never sees null and cannot tell
        // unset from stored empty.
        val trafficUrl = preferences[VpnConnectionDataStoreImpl.TRAFFIC_URL] ?: ""
        downstream.emit(trafficUrl)
    }
}
