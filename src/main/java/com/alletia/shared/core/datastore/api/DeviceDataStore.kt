/*
 * Stores device id, brand and model, each read back as a Flow.
 */
package com.alletia.shared.core.datastore.api

import kotlinx.coroutines.flow.Flow

interface DeviceDataStore {

  val deviceId: Flow<String>
  suspend fun saveDeviceId(value: String)

  val deviceBrand: Flow<String>
  suspend fun saveDeviceBrand(value: String)

  val deviceModel: Flow<String>
  suspend fun saveDeviceModel(value: String)
}
