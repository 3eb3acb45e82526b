/*
 * Keeps VPN connection choices and session state as string entries in one Preferences DataStore,
 * with a Flow getter and a suspend setter for each entry. Every getter maps the store's whole data
 * stream down to one key and turns a missing key into an empty string. So callers see an unset
 * entry and a saved empty string as the same value. Setters go through edit, which applies the
 * change atomically before the getters' flows emit the new contents.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.vpn.datastore.api.VpnConnectionDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class VpnConnectionDataStoreImpl(
    private val dataStoreFactoryProvider: DataStoreFactoryProvider
) : VpnConnectionDataStore {

    /**
     * All seven keys share this single store. A write to any one key makes every getter's flow
     * emit again, even when that getter's own value is unchanged.
     */
    val vpnConnectionDataStore: DataStore<Preferences> =
        dataStoreFactoryProvider.create("vpn_connection_data_store")

    /**
     * Before saveTrafficUrl is ever called, this flow emits "" rather than null.
     */
    override fun getTrafficUrl(): Flow<String> = vpnConnectionDataStore.data.map {
        it[TRAFFIC_URL].orEmpty()
    }

    override suspend fun saveTrafficUrl(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[TRAFFIC_URL] = value }
    }

    override fun getSelectedRegion(): Flow<String> = vpnConnectionDataStore.data.map {
        it[SELECTED_REGION].orEmpty()
    }

    override suspend fun saveSelectedRegion(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[SELECTED_REGION] = value }
    }

    override fun getSelectedVlessServer(): Flow<String> = vpnConnectionDataStore.data.map {
        it[SELECTED_VLESS_SERVER].orEmpty()
    }

    override suspend fun saveSelectedVlessServer(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[SELECTED_VLESS_SERVER] = value }
    }

    override fun getSelectedConnectionType(): Flow<String> = vpnConnectionDataStore.data.map {
        it[SELECTED_CONNECTION_TYPE].orEmpty()
    }

    override suspend fun saveSelectedConnectionType(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[SELECTED_CONNECTION_TYPE] = value }
    }

    override fun getActiveConnectionType(): Flow<String> = vpnConnectionDataStore.data.map {
        it[ACTIVE_CONNECTION_TYPE].orEmpty()
    }

    override suspend fun saveActiveConnectionType(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[ACTIVE_CONNECTION_TYPE] = value }
    }

    override fun getSessionExpiration(): Flow<String> = vpnConnectionDataStore.data.map {
        it[SESSION_EXPIRATION].orEmpty()
    }

    override suspend fun saveSessionExpiration(value: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[SESSION_EXPIRATION] = value }
    }

    override fun getSessionError(): Flow<String> = vpnConnectionDataStore.data.map {
        it[SESSION_ERROR].orEmpty()
    }

    /**
     * The error is stored as a plain string, so any text is accepted without validation.
     */
    override suspend fun saveSessionError(errorCode: String) {
        vpnConnectionDataStore.edit { prefs -> prefs[SESSION_ERROR] = errorCode }
    }

    /**
     * Removing the key, rather than writing "", still makes getSessionError emit "". The entry
     * itself is dropped from the store.
     */
    override suspend fun clearSessionError() {
        vpnConnectionDataStore.edit { prefs -> prefs.remove(SESSION_ERROR) }
    }

    /**
     * These strings are the stored key names. Renaming one leaves values saved under the old name
     * unreadable by these getters.
     */
    internal companion object {
        val TRAFFIC_URL = stringPreferencesKey("traffic_url")
        val SELECTED_REGION = stringPreferencesKey("selected_region")
        val SELECTED_VLESS_SERVER = stringPreferencesKey("selected_vless_server")
        val SELECTED_CONNECTION_TYPE = stringPreferencesKey("selected_connection_type")
        val ACTIVE_CONNECTION_TYPE = stringPreferencesKey("active_connection_type")
        val SESSION_EXPIRATION = stringPreferencesKey("session_expiration")
        val SESSION_ERROR = stringPreferencesKey("session_error")
    }
}
