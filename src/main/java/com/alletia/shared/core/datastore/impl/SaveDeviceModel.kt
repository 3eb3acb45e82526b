/*
 * Stores value in the given MutablePreferences under the DEVICE_MODEL key, overwriting any
 * existing entry.
 */
package com.alletia.shared.core.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun saveDeviceModel(preferences: MutablePreferences, value: String) {
    preferences[DeviceDataStoreImpl.DEVICE_MODEL] = value
}
