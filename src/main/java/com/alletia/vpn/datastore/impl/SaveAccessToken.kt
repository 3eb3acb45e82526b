/*
 * Suspend transform that stores the given token under ACCESS_TOKEN in MutablePreferences,
 * replacing any earlier value.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveAccessToken(private val token: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) =
        preferences.set(UserDataStoreImpl.ACCESS_TOKEN, token)
}
