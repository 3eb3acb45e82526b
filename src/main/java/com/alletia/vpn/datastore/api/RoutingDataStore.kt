package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

interface RoutingDataStore {

    /**
     * Like the other values, this Flow is non-null, so it always has a value even before
     * anything is saved.
     */
    val routingEnabled: Flow<Boolean>
    suspend fun saveRoutingEnabled(value: Boolean)

    val dns: Flow<String>
    suspend fun saveDns(value: String)

    val dohDns: Flow<String>
    suspend fun saveDohDns(value: String)

    /**
     * Excluded lists are stored as single strings, and parsing them is left to callers.
     */
    val excludedDomains: Flow<String>
    suspend fun saveExcludedDomains(value: String)

    val excludedDomainZones: Flow<String>
    suspend fun saveExcludedDomainZones(value: String)

    val excludedGeoSites: Flow<String>
    suspend fun saveExcludedGeoSites(value: String)

    /**
     * False until a sync has been recorded.
     */
    val excludedGeoSitesSynced: Flow<Boolean>
    suspend fun saveExcludedGeoSitesSynced(value: Boolean)

    val adBlockEnabled: Flow<Boolean>
    suspend fun saveAdBlockEnabled(value: Boolean)

    /**
     * False means the default zones have not been applied yet.
     */
    val defaultDomainZonesApplied: Flow<Boolean>
    suspend fun saveDefaultDomainZonesApplied(value: Boolean)
}
