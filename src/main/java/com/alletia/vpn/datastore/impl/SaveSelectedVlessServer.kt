/*
 * Writes a captured string into mutable preferences as the selected VLESS server.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveSelectedVlessServer(
    private val value: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value under this key.
        preferences[VpnConnectionDataStoreImpl.SELECTED_VLESS_SERVER] = value
    }
}
