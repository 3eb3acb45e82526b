package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

/**
 * The profile string is stored as given, replacing any earlier value under USER_PROFILE; an empty
 * string is written too.
 */
@JvmName("saveUserProfileInternal")
private fun saveUserProfile(profile: String): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.USER_PROFILE] = profile
}
