/*
 * Writes one fixed string under the routing DOH preference key when invoked.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveDohDnsAction(private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any value already stored.
        preferences[RoutingDataStoreImpl.DOH] = value
    }
}
