/*
 * Stores the VPN routing settings in one Preferences DataStore, created by the factory when the
 * object is constructed. Each setting is read as a Flow mapped from the store's data and written
 * by a suspend edit that sets only its own key. When a key is absent, reads return false for flags
 * and an empty string for text, except the ad-blocking flag.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.vpn.datastore.api.RoutingDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class RoutingDataStoreImpl(private val dataStoreFactoryProvider: DataStoreFactoryProvider) :
    RoutingDataStore {
    /**
     * Every getter and saver below goes through this single store instance.
     */
    val routingDataStore: DataStore<Preferences> = dataStoreFactoryProvider.create("routing_data_store")

    /**
     * A new mapped Flow is built on each property access, and a missing key reads as false, so
     * routing stays off until it is saved.
     */
    override val routingEnabled: Flow<Boolean> get() = routingDataStore.data.map { it[ROUTING_ENABLED] ?: false }

    /**
     * DataStore's edit runs as an atomic read-modify-write and suspends until the change is
     * persisted; the other keys keep their values.
     */
    override suspend fun saveRoutingEnabled(value: Boolean) {
        routingDataStore.edit { it[ROUTING_ENABLED] = value }
    }

    /**
     * A missing key and a saved empty string both emit "", so collectors cannot tell them apart.
     */
    override val dns: Flow<String> get() = routingDataStore.data.map { it[DNS] ?: "" }

    override suspend fun saveDns(value: String) {
        routingDataStore.edit { it[DNS] = value }
    }

    override val dohDns: Flow<String> get() = routingDataStore.data.map { it[DOH] ?: "" }

    override suspend fun saveDohDns(value: String) {
        routingDataStore.edit { it[DOH] = value }
    }

    /**
     * The domain list is kept as one opaque string; it is not split or checked here.
     */
    override val excludedDomains: Flow<String> get() = routingDataStore.data.map { it[EXCLUDED_DOMAINS] ?: "" }

    override suspend fun saveExcludedDomains(value: String) {
        routingDataStore.edit { it[EXCLUDED_DOMAINS] = value }
    }

    override val excludedDomainZones: Flow<String> get() =
        routingDataStore.data.map { it[EXCLUDED_DOMAIN_ZONES] ?: "" }

    override suspend fun saveExcludedDomainZones(value: String) {
        routingDataStore.edit { it[EXCLUDED_DOMAIN_ZONES] = value }
    }

    override val excludedGeoSites: Flow<String> get() = routingDataStore.data.map { it[EXCLUDED_GEOSITES] ?: "" }

    override suspend fun saveExcludedGeoSites(value: String) {
        routingDataStore.edit { it[EXCLUDED_GEOSITES] = value }
    }

    /**
     * This reads false until true is saved.
     */
    override val excludedGeoSitesSynced: Flow<Boolean> get() =
        routingDataStore.data.map { it[EXCLUDED_GEOSITES_SYNCED] ?: false }

    override suspend fun saveExcludedGeoSitesSynced(value: Boolean) {
        routingDataStore.edit { it[EXCLUDED_GEOSITES_SYNCED] = value }
    }

    // Ad blocking is on until the user turns it off.
    override val adBlockEnabled: Flow<Boolean> get() = routingDataStore.data.map { it[AD_BLOCK_ENABLED] ?: true }

    override suspend fun saveAdBlockEnabled(value: Boolean) {
        routingDataStore.edit { it[AD_BLOCK_ENABLED] = value }
    }

    override val defaultDomainZonesApplied: Flow<Boolean> get() =
        routingDataStore.data.map { it[DEFAULT_DOMAIN_ZONES_APPLIED] ?: false }

    override suspend fun saveDefaultDomainZonesApplied(value: Boolean) {
        routingDataStore.edit { it[DEFAULT_DOMAIN_ZONES_APPLIED] = value }
    }

    internal companion object {
        val ROUTING_ENABLED = booleanPreferencesKey("routing_enabled")
        val DNS = stringPreferencesKey("dns")
        val DOH = stringPreferencesKey("doh")
        val EXCLUDED_DOMAINS = stringPreferencesKey("excluded_domains")
        /**
         * The stored name is singular while the constant is plural, and entries are matched by the
         * stored name, so changing that string would stop existing saved values from being read.
         */
        val EXCLUDED_DOMAIN_ZONES = stringPreferencesKey("excluded_domain_zone")
        val EXCLUDED_GEOSITES = stringPreferencesKey("excluded_geosites")
        val EXCLUDED_GEOSITES_SYNCED = booleanPreferencesKey("excluded_geosites_synced")
        val AD_BLOCK_ENABLED = booleanPreferencesKey("ad_block_enabled")
        val DEFAULT_DOMAIN_ZONES_APPLIED = booleanPreferencesKey("default_domain_zones_applied")
    }
}
