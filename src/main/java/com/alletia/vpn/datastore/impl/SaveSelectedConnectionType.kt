/*
 * Writes a captured string into mutable preferences as the selected connection type.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveSelectedConnectionType(
    private val value: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value under this key.
        preferences[VpnConnectionDataStoreImpl.SELECTED_CONNECTION_TYPE] = value
    }
}
