/*
 * Writes a captured error code into mutable preferences as the session error.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveSessionError(
    private val errorCode: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier error code under this key.
        preferences[VpnConnectionDataStoreImpl.SESSION_ERROR] = errorCode
    }
}
