/*
 * Wraps the routing datastore so each setting is read as a flow and written through a matching
 * suspend save call. Every member forwards directly to the datastore with no validation, defaults
 * or filtering, so an empty string saved here is read back as is.
 */
package com.alletia.vpn.core.data.vpn.routing.dataSource

import com.alletia.vpn.datastore.api.RoutingDataStore
import kotlinx.coroutines.flow.Flow

class RoutingLocalDataSource(
    private val dataStore: RoutingDataStore
) {
    fun getDns(): Flow<String> = dataStore.dns
    suspend fun saveDns(value: String) { dataStore.saveDns(value) }

    fun getDohDns(): Flow<String> = dataStore.dohDns
    suspend fun saveDohDns(value: String) { dataStore.saveDohDns(value) }

    /**
     * From here on, settings are properties whose getter fetches the datastore flow on each
     * access, while the two DNS settings above use functions.
     */
    val routingEnabled: Flow<Boolean> get() = dataStore.routingEnabled
    suspend fun saveRoutingEnabled(value: Boolean) { dataStore.saveRoutingEnabled(value) }

    /**
     * Exclusion lists are held as single strings; this class does no splitting or joining of
     * entries.
     */
    val excludedDomainZones: Flow<String> get() = dataStore.excludedDomainZones
    suspend fun saveExcludedDomainZones(value: String) { dataStore.saveExcludedDomainZones(value) }

    val excludedDomains: Flow<String> get() = dataStore.excludedDomains
    suspend fun saveExcludedDomains(value: String) { dataStore.saveExcludedDomains(value) }

    val excludedGeoSites: Flow<String> get() = dataStore.excludedGeoSites
    suspend fun saveExcludedGeoSites(value: String) { dataStore.saveExcludedGeoSites(value) }

    /**
     * This flag is saved apart from the geosite list; no single call here writes both.
     */
    val excludedGeoSitesSynced: Flow<Boolean> get() = dataStore.excludedGeoSitesSynced
    suspend fun saveExcludedGeoSitesSynced(value: Boolean) { dataStore.saveExcludedGeoSitesSynced(value) }

    val adBlockEnabled: Flow<Boolean> get() = dataStore.adBlockEnabled
    suspend fun saveAdBlockEnabled(value: Boolean) { dataStore.saveAdBlockEnabled(value) }

    val defaultDomainZonesApplied: Flow<Boolean> get() = dataStore.defaultDomainZonesApplied
    suspend fun saveDefaultDomainZonesApplied(value: Boolean) { dataStore.saveDefaultDomainZonesApplied(value) }
}
