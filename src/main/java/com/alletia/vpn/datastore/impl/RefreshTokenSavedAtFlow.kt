/*
 * Presents a Preferences flow as a Long flow, wrapping each collector in a new
 * RefreshTokenSavedAtCollector whenever collect runs.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshTokenSavedAtFlow(private val upstream: Flow<Preferences>): Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) =
        upstream.collect(RefreshTokenSavedAtCollector(collector))
}
