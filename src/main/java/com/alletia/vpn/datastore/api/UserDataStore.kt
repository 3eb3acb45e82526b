/*
 * Declares stored user account values (access and refresh tokens, the refresh token's save time,
 * user identifier, profile and certificate subscription). Each value is read as a Flow and written
 * through a suspend save function called from a coroutine.
 */
package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

interface UserDataStore {

    val accessToken: Flow<String>
    suspend fun saveAccessToken(token: String)

    val refreshToken: Flow<String>
    suspend fun saveRefreshToken(token: String)

    val refreshTokenSavedAt: Flow<Long>
    suspend fun saveRefreshTokenSavedAt(timestamp: Long)

    val userUuid: Flow<String>
    suspend fun saveUserUuid(uuid: String)

    val userProfile: Flow<String>
    suspend fun saveUserProfile(profile: String)

    val certificateSubscription: Flow<String>
    suspend fun saveCertificateSubscription(subscription: String)
}
