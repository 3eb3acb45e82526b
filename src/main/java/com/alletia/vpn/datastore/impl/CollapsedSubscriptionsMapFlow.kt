/*
 * Exposes a Preferences flow as a string flow by collecting upstream through a
 * CollapsedSubscriptionsMapCollector, so each collector gets its own lazy mapping.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollapsedSubscriptionsMapFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(CollapsedSubscriptionsMapCollector(collector))
    }
}
