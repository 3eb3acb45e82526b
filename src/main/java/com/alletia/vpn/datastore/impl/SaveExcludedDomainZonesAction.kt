/*
 * Records the excluded domain zones string in routing preferences, writing the constructor value
 * on each invocation.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveExcludedDomainZonesAction(private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RoutingDataStoreImpl.EXCLUDED_DOMAIN_ZONES] = value
    }
}
