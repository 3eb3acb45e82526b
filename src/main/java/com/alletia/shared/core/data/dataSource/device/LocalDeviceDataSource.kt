/*
 * Wraps DeviceDataStore for three device fields: ID, model and brand. Each is read as the store's
 * Flow and written through a suspending save, with no validation or transformation.
 */
package com.alletia.shared.core.data.dataSource.device

import com.alletia.shared.core.datastore.api.DeviceDataStore
import kotlinx.coroutines.flow.Flow

class LocalDeviceDataSource(
    private val dataStore: DeviceDataStore,
) {
    /**
     * Returns the store's property directly, so this class holds no value itself.
     */
    fun getDeviceId(): Flow<String> {
        return dataStore.deviceId
    }
    suspend fun saveDeviceId(value: String) {
        dataStore.saveDeviceId(value)
    }

    fun getDeviceModel(): Flow<String> {
        return dataStore.deviceModel
    }
    suspend fun saveDeviceModel(value: String) {
        dataStore.saveDeviceModel(value)
    }

    fun getDeviceBrand(): Flow<String> {
        return dataStore.deviceBrand
    }
    suspend fun saveDeviceBrand(value: String) {
        dataStore.saveDeviceBrand(value)
    }
}
