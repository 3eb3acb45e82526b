/*
 * Exposes a Preferences flow as a notification-token flow; each collect runs upstream into a fresh
 * NotificationTokenMapCollector wrapping the caller's collector.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationTokenMapFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(NotificationTokenMapCollector(collector))
    }
}
