package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Returns a DataStore edit block rather than writing directly; nothing is stored until a caller
 * passes it to edit. The timestamp is stored unchanged, with no unit conversion.
 */
@JvmName("saveRefreshTokenSavedAtInternal")
private fun saveRefreshTokenSavedAt(timestamp: Long): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.REFRESH_TOKEN_SAVED_AT] = timestamp
}
