/*
 * Exposes the shown app update versions as a flow built on a preferences flow, wrapping each
 * downstream collector so every snapshot is mapped to its version set.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ShownAppUpdateVersionsFlow(
    private val upstream: Flow<Preferences>
) : Flow<Set<String>> {

    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Each collect call subscribes to the upstream again, and sets arrive in the upstream's
        // emission order.
        upstream.collect(
            ShownAppUpdateVersionsCollector(collector)
        )
    }
}
