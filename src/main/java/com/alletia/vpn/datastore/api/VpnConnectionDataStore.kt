/*
 * Declares stored VPN connection values. Each value is read as a Flow from a get function and
 * written by a suspend save function, and the selected and active connection types are kept as
 * separate values.
 */
package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

interface VpnConnectionDataStore {

    fun getTrafficUrl(): Flow<String>
    suspend fun saveTrafficUrl(value: String)

    fun getSelectedRegion(): Flow<String>
    suspend fun saveSelectedRegion(value: String)

    fun getSelectedVlessServer(): Flow<String>
    suspend fun saveSelectedVlessServer(value: String)

    fun getSelectedConnectionType(): Flow<String>
    suspend fun saveSelectedConnectionType(value: String)

    fun getActiveConnectionType(): Flow<String>
    suspend fun saveActiveConnectionType(value: String)

    fun getSessionExpiration(): Flow<String>
    suspend fun saveSessionExpiration(value: String)

    /** Код последней ошибки сессии. */
    fun getSessionError(): Flow<String>
    /**
     * Replaces any earlier code, since getSessionError exposes only the last one.
     */
    suspend fun saveSessionError(errorCode: String)

    /** Сбрасывает код ошибки сессии. */
    suspend fun clearSessionError()
}
