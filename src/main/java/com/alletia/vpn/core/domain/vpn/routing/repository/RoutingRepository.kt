/*
 * Contract for routing settings: each setting is read as a Flow and written by a suspend setter
 * that returns Result<Unit>, so failures arrive as values.
 */
package com.alletia.vpn.core.domain.vpn.routing.repository

import kotlinx.coroutines.flow.Flow

interface RoutingRepository {

    fun getRoutingEnabled(): Flow<Boolean>

    suspend fun setRoutingEnabled(enabled: Boolean): Result<Unit>

    /**
     * The two Xray geo lookups are one-shot suspend calls wrapped in Result rather than flows, so
     * callers get no updates after the call returns.
     */
    suspend fun getXrayGeoIP(): Result<List<String>>
    suspend fun getXrayGeoSite(): Result<Map<String, List<String>>>

    fun getExcludedDomainZones(): Flow<List<String>>

    suspend fun setExcludedDomainZones(value: List<String>): Result<Unit>

    fun getExcludedGeoSites(): Flow<List<String>>

    suspend fun setExcludedGeoSites(value: List<String>): Result<Unit>

    /**
     * This flag is stored apart from the excluded geo sites, so changing that list does not set
     * it; a separate call is needed.
     */
    fun isExcludedGeoSitesSynced(): Flow<Boolean>

    suspend fun setExcludedGeoSitesSynced(synced: Boolean): Result<Unit>

    fun getAdBlockEnabled(): Flow<Boolean>

    suspend fun setAdBlockEnabled(enabled: Boolean): Result<Unit>

    fun isDefaultDomainZonesApplied(): Flow<Boolean>

    suspend fun setDefaultDomainZonesApplied(applied: Boolean): Result<Unit>
}
