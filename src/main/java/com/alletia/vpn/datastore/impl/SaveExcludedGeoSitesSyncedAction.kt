/*
 * Saves a boolean flag under the excluded geosites synced key; invoking it repeatedly writes the
 * same value.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveExcludedGeoSitesSyncedAction(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RoutingDataStoreImpl.EXCLUDED_GEOSITES_SYNCED] = value
    }
}
