/*
 * Writes a captured string into mutable preferences as the active connection type.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveActiveConnectionType(
    private val value: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value under this key.
        preferences[VpnConnectionDataStoreImpl.ACTIVE_CONNECTION_TYPE] = value
    }
}
