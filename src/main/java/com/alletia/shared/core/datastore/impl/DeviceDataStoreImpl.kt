/*
 * Keeps a device's id, brand and model as strings in one Preferences DataStore that the provider
 * creates under a fixed name. Each property maps the store's data stream to a single key and gives
 * an empty string when that key is absent, so it never emits null. Each save method writes its one
 * key inside an edit transaction.
 */
package com.alletia.shared.core.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.shared.core.datastore.api.DeviceDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DeviceDataStoreImpl(
    private val dataStoreFactoryProvider: DataStoreFactoryProvider,
) : DeviceDataStore {
    /**
     * Created once at construction and shared by every read and write below.
     */
    val deviceDataStore: DataStore<Preferences> =
        dataStoreFactoryProvider.create("device_data_store")

    /**
     * The getter builds a new mapped Flow on each access.
     */
    override val deviceId: Flow<String>
        get() =
            deviceDataStore.data.map { preferences ->
                preferences[DEVICE_ID] ?: ""
            }

    override suspend fun saveDeviceId(value: String) {
        // edit suspends until the write is stored, and a failed write is thrown to the caller.
        deviceDataStore.edit { preferences ->
            preferences[DEVICE_ID] = value
        }
    }

    override val deviceBrand: Flow<String>
        get() =
            deviceDataStore.data.map { preferences ->
                preferences[DEVICE_BRAND] ?: ""
            }

    override suspend fun saveDeviceBrand(value: String) {
        deviceDataStore.edit { preferences ->
            preferences[DEVICE_BRAND] = value
        }
    }

    override val deviceModel: Flow<String>
        get() =
            deviceDataStore.data.map { preferences ->
                preferences[DEVICE_MODEL] ?: ""
            }

    override suspend fun saveDeviceModel(value: String) {
        deviceDataStore.edit { preferences ->
            preferences[DEVICE_MODEL] = value
        }
    }

    /**
     * The key strings are the names stored on disk, so renaming one leaves the values saved under
     * the old name unread.
     */
    internal companion object {
        val DEVICE_ID = stringPreferencesKey("device_id")
        val DEVICE_BRAND = stringPreferencesKey("device_brand")
        val DEVICE_MODEL = stringPreferencesKey("device_model")
    }
}
