/*
 * Turns each Preferences snapshot into the stored collapsed-subscriptions string and passes it
 * downstream, or an empty string when the key is absent.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CollapsedSubscriptionsMapCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val subscriptions = value[GlobalDataStoreImpl.COLLAPSED_SUBSCRIPTIONS] ?: ""
        downstream.emit(subscriptions)
    }
}
