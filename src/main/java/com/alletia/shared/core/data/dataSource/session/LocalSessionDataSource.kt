/*
 * Writes, exposes and resets the signed-in user's session in the user data store, including the
 * tokens, user id, refresh-token save time, profile and certificate subscription.
 */
package com.alletia.shared.core.data.dataSource.session

import com.alletia.shared.core.util.currentTimeMillis
import com.alletia.vpn.datastore.api.UserDataStore

class LocalSessionDataSource(
    private val dataStore: UserDataStore
) {

    fun getAccessToken() = dataStore.accessToken
    fun getRefreshToken() = dataStore.refreshToken
    fun getRefreshTokenSavedAt() = dataStore.refreshTokenSavedAt

    /**
     * Updates only the token pair, so the saved-at time keeps whatever value saveUserData last
     * wrote.
     */
    suspend fun saveTokens(accessToken: String, refreshToken: String) {
        dataStore.saveAccessToken(accessToken)
        dataStore.saveRefreshToken(refreshToken)
    }

    suspend fun saveUserData(accessToken: String, refreshToken: String, userUuid: String) {
        dataStore.saveAccessToken(accessToken)
        dataStore.saveRefreshToken(refreshToken)
        dataStore.saveUserUuid(userUuid)
        dataStore.saveRefreshTokenSavedAt(currentTimeMillis())
    }

    /**
     * Resets each field by writing an empty string or a zero timestamp rather than removing its
     * key.
     */
    suspend fun clearUserData() {
        dataStore.saveAccessToken("")
        dataStore.saveRefreshToken("")
        dataStore.saveUserUuid("")
        dataStore.saveRefreshTokenSavedAt(0)
        dataStore.saveUserProfile("")
        dataStore.saveCertificateSubscription("")
    }
}
