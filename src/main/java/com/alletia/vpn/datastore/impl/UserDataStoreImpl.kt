/*
 * Keeps the user's session values (access and refresh tokens, the refresh token's save time, the
 * user UUID, profile and certificate subscription) in one Preferences DataStore named by
 * USER_DATA_STORE. Each value is read as a Flow mapped from the store's snapshots and written by a
 * suspending edit of one key. The private top-level functions build edit blocks that write the
 * same keys.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.vpn.datastore.api.UserDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.core.MutablePreferences

internal class UserDataStoreImpl(
    private val dataStoreFactoryProvider: DataStoreFactoryProvider
) : UserDataStore {
    /**
     * Created once per instance through the factory, so every getter and save below works on this
     * one store.
     */
    val userDataStore: DataStore<Preferences> = dataStoreFactoryProvider.create(USER_DATA_STORE)

    /**
     * Each getter maps every Preferences snapshot, so it emits again whenever any key in the store
     * changes, and yields an empty string until a value is saved.
     */
    override val accessToken: Flow<String>
        get() = userDataStore.data.map { it[ACCESS_TOKEN].orEmpty() }
    /**
     * DataStore's edit is an atomic read-modify-write that suspends until the change is written.
     */
    override suspend fun saveAccessToken(token: String) {
        userDataStore.edit { it[ACCESS_TOKEN] = token }
    }

    override val refreshToken: Flow<String>
        get() = userDataStore.data.map { it[REFRESH_TOKEN].orEmpty() }
    override suspend fun saveRefreshToken(token: String) {
        userDataStore.edit { it[REFRESH_TOKEN] = token }
    }

    /**
     * A missing key reads as 0L, for example before the first refresh token is saved.
     */
    override val refreshTokenSavedAt: Flow<Long>
        get() = userDataStore.data.map { it[REFRESH_TOKEN_SAVED_AT] ?: 0L }
    override suspend fun saveRefreshTokenSavedAt(timestamp: Long) {
        userDataStore.edit { it[REFRESH_TOKEN_SAVED_AT] = timestamp }
    }

    override val userUuid: Flow<String>
        get() = userDataStore.data.map { it[USER_UUID].orEmpty() }
    override suspend fun saveUserUuid(uuid: String) {
        userDataStore.edit { it[USER_UUID] = uuid }
    }

    override val userProfile: Flow<String>
        get() = userDataStore.data.map { it[USER_PROFILE].orEmpty() }
    override suspend fun saveUserProfile(profile: String) {
        userDataStore.edit { it[USER_PROFILE] = profile }
    }

    override val certificateSubscription: Flow<String>
        get() = userDataStore.data.map { it[CERTIFICATE_SUBSCRIPTION].orEmpty() }
    override suspend fun saveCertificateSubscription(subscription: String) {
        userDataStore.edit { it[CERTIFICATE_SUBSCRIPTION] = subscription }
    }

    /**
     * The key names are the stored identifiers, so renaming one leaves values saved under the old
     * name unreadable.
     */
    companion object {
        private const val USER_DATA_STORE = "user_data_store"
        val ACCESS_TOKEN = stringPreferencesKey("access_token")
        val REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        val REFRESH_TOKEN_SAVED_AT = longPreferencesKey("refresh_token_saved_at")
        val USER_UUID = stringPreferencesKey("user_uuid")
        val USER_PROFILE = stringPreferencesKey("user_profile")
        val CERTIFICATE_SUBSCRIPTION = stringPreferencesKey("certificate_subscription")
    }
}

/**
 * Returns a block shaped for DataStore.edit; JvmName gives it its own JVM method name.
 */
@JvmName("saveUserProfileInternal")
private fun saveUserProfile(profile: String): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.USER_PROFILE] = profile
}

@JvmName("saveUserUuidInternal")
private fun saveUserUuid(uuid: String): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.USER_UUID] = uuid
}

@JvmName("saveRefreshTokenSavedAtInternal")
private fun saveRefreshTokenSavedAt(timestamp: Long): suspend (MutablePreferences) -> Unit = { preferences: MutablePreferences ->
    preferences[UserDataStoreImpl.REFRESH_TOKEN_SAVED_AT] = timestamp
}
