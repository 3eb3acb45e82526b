/*
 * Stores the excluded domains string under its routing key, as a suspend transform suited to
 * DataStore edit.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveExcludedDomainsAction(private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RoutingDataStoreImpl.EXCLUDED_DOMAINS] = value
    }
}
