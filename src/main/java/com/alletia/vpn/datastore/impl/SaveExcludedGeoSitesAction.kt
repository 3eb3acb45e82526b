/*
 * Writes the excluded geosites string into mutable preferences, replacing whatever value that
 * routing key held.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveExcludedGeoSitesAction(private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RoutingDataStoreImpl.EXCLUDED_GEOSITES] = value
    }
}
