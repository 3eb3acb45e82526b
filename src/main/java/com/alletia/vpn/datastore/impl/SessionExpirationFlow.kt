/*
 * Exposes the session expiration as a Flow<String>: each collect call subscribes to the
 * Preferences source through a SessionExpirationCollector wrapping the caller's collector.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionExpirationFlow(
    private val source: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            SessionExpirationCollector(
                downstream = collector
            )
        )
    }
}
