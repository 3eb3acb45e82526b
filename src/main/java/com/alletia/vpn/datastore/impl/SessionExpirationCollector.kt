/*
 * Adapts a Preferences collector into a String one, forwarding the session expiration read from
 * each incoming snapshot.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SessionExpirationCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key becomes an empty string, never null.
        val expiration = value[VpnConnectionDataStoreImpl.SESSION_EXPIRATION] ?: ""

        downstream.emit(expiration)
    }
}
