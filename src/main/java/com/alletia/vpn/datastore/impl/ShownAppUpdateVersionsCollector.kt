/*
 * Turns each emitted preferences snapshot into its shown app update versions set and forwards that
 * set to the wrapped collector.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ShownAppUpdateVersionsCollector<T>(
    private val collector: FlowCollector<Set<String>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        // A missing key yields an empty set, so downstream never receives null.
        val versions = prefs[GlobalDataStoreImpl.SHOWN_APP_UPDATE_VERSIONS] ?: emptySet()
        collector.emit(versions)
    }
}
