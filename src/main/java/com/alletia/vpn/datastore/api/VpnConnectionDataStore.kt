package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

interface VpnConnectionDataStore {

    val trafficUrl: Flow<String?>
    suspend fun saveTrafficUrl(value: String)

    val selectedRegion: Flow<String?>
    suspend fun saveSelectedRegion(value: String)

    val selectedVlessServer: Flow<String?>
    suspend fun saveSelectedVlessServer(value: String)

    val selectedConnectionType: Flow<String?>
    suspend fun saveSelectedConnectionType(value: String)

    /**
     * Kept apart from selectedConnectionType, so the chosen type and the type in use can differ.
     */
    val activeConnectionType: Flow<String?>
    suspend fun saveActiveConnectionType(value: String)

    /**
     * The expiration is stored as a string, and its format is left to callers.
     */
    val sessionExpiration: Flow<String?>
    suspend fun saveSessionExpiration(value: String)

    /** Код последней ошибки сессии. */
    val sessionError: Flow<String?>
    suspend fun saveSessionError(errorCode: String)

    /** Сбрасывает код ошибки сессии. */
    suspend fun clearSessionError()
}
