package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites any stored USER_UUID with this value; the write only happens when the returned block
 * runs inside edit.
 */
@JvmName("saveUserUuidInternal")
private fun saveUserUuid(uuid: String): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.USER_UUID] = uuid
}
