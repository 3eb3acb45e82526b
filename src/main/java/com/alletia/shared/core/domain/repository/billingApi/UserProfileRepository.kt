package com.alletia.shared.core.domain.repository.billingApi

import com.alletia.shared.core.domain.model.billingApi.UserProfile
import kotlinx.coroutines.flow.StateFlow

/** Holds the current [UserProfile] loaded from the server. */
interface UserProfileRepository {

    /**
     * Null until a profile has been loaded; collectors see each later update.
     */
    val cachedUserProfile: StateFlow<UserProfile?>

    /**
     * Returns the cached value without a server call, so it may be null.
     */
    suspend fun getCachedUserProfile(): UserProfile?

    /** Fetches user profile from the server. */
    suspend fun getUserProfile(): Result<UserProfile>
}
