/*
 * Sets the routing enabled boolean preference to the value captured at construction whenever the
 * transform runs.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveRoutingEnabledAction(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RoutingDataStoreImpl.ROUTING_ENABLED] = value
    }
}
