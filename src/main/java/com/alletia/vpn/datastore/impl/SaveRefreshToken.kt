/*
 * Suspend transform that writes the given refresh token under REFRESH_TOKEN, replacing any value
 * already stored there.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveRefreshToken(private val token: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) =
        preferences.set(UserDataStoreImpl.REFRESH_TOKEN, token)
}
