/*
 * Writes a captured string into mutable preferences as the session expiration.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveSessionExpiration(
    private val value: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value under this key.
        preferences[VpnConnectionDataStoreImpl.SESSION_EXPIRATION] = value
    }
}
