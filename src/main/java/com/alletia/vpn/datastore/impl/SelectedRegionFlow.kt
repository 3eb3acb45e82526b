/*
 * Exposes the selected region as a Flow<String>: each collect call subscribes to the Preferences
 * source through a SelectedRegionCollector wrapping the caller's collector.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedRegionFlow(
    private val source: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            SelectedRegionCollector(
                downstream = collector
            )
        )
    }
}
