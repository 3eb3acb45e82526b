/*
 * Writes a captured string into mutable preferences as the traffic URL.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveTrafficUrl(
    private val value: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // TrafficUrlCollector reads this key back, emitting an empty string when it is unset.
        preferences[VpnConnectionDataStoreImpl.TRAFFIC_URL] = value
    }
}
