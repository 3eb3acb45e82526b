/*
 * Adapts a Preferences collector into a String one, forwarding the selected region read from each
 * incoming snapshot, one emission per snapshot.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SelectedRegionCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key becomes an empty string.
        val region = value[VpnConnectionDataStoreImpl.SELECTED_REGION] ?: ""

        downstream.emit(region)
    }
}
