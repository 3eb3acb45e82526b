/*
 * Exposes the stored regions JSON text from Preferences snapshots as a String flow, without
 * parsing it.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RegionsJsonFlow(private val source : Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits once per snapshot, and an unset key gives an empty string.
        source.collect { value ->
            collector.emit(value[GlobalDataStoreImpl.REGIONS_JSON] ?: "")
        }
    }
}
