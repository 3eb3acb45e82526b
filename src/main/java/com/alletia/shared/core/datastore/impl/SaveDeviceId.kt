/*
 * Stores value in the given MutablePreferences under the DEVICE_ID key, replacing any earlier
 * value.
 */
package com.alletia.shared.core.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun saveDeviceId(preferences: MutablePreferences, value: String) {
    preferences[DeviceDataStoreImpl.DEVICE_ID] = value
}
