/*
 * Keeps a user profile both in memory and in a persistent store, loading it from a remote source.
 * The store holds the profile as a JSON string of the wire DTO. A collector started at
 * construction decodes each stored string into the domain model and publishes it through a
 * StateFlow. getUserProfile fetches the profile, sets that flow directly and writes the encoded
 * DTO back to the store. Empty or undecodable strings become null rather than errors.
 */
package com.alletia.shared.core.data.repository.billingApi

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.data.dataSource.billingApi.RemoteUserDataSource
import com.alletia.shared.core.data.mapper.billingApi.toDomain
import com.alletia.shared.core.data.model.billingApi.UserProfileDto
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.vpn.datastore.api.UserDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.Json

class UserProfileRepositoryImpl(
    private val remoteDataSource: RemoteUserDataSource,
    private val userDataStore: UserDataStore,
    private val json: Json,
) : UserProfileRepository {
    private val logger = Logger.withTag("UserProfileRepositoryImpl")

    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _cachedUserProfile = MutableStateFlow<UserProfile?>(null)
    override val cachedUserProfile: StateFlow<UserProfile?> = _cachedUserProfile.asStateFlow()

    /**
     * Collection begins at construction, so the flow follows the store's current value and every
     * later save, including those made by getUserProfile.
     */
    init {
        userDataStore.userProfile
            .map(::decode)
            .onEach { _cachedUserProfile.value = it }
            .launchIn(scope)
    }

    /**
     * Reads the store once and decodes it, so the result does not depend on whether the collector
     * has emitted yet.
     */
    override suspend fun getCachedUserProfile(): UserProfile? = decode(userDataStore.userProfile.first())

    override suspend fun getUserProfile(): Result<UserProfile> {
        return try {
            when (val response = remoteDataSource.getProfile()) {
                is ApiResult.Success -> {
                    val domain = response.data.toDomain()
                    // Subscribers see the new profile at once; the store's later emission decodes
                    // the same data and sets it again.
                    _cachedUserProfile.value = domain
                    // Кэш хранит wire-DTO; в доменную модель его переводит decode.
                    userDataStore.saveUserProfile(json.encodeToString(UserProfileDto.serializer(), response.data))
                    Result.success(domain)
                }
                is ApiResult.Error -> Result.failure(Exception(response.error.code))
            }
        } catch (e: Exception) {
            // Exceptions from the fetch, the mapping or the save come back as a failure instead of
            // propagating.
            Result.failure(e)
        }
    }

    /** Устойчиво к сбою десериализации: логируем причину и возвращаем null. */
    private fun decode(raw: String): UserProfile? {
        // An empty string yields null without logging anything.
        if (raw.isEmpty()) return null
        return runCatching { json.decodeFromString(UserProfileDto.serializer(), raw).toDomain() }
            .onFailure { logger.e(it) { "cached user profile is corrupted" } }
            .getOrNull()
    }
}
